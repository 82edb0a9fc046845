/*
 * Lists types in item_type_left rows with one selected type. Each new list selects its first entry
 * automatically and reports it to the listener. A tap selects the tapped type, redraws and reports
 * it too. The selected row gets the global colour background and white text; the others get a
 * transparent background and the default text colour, chosen by reference comparison.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.TypeModel;

import java.util.List;

public class TypeListAdapter extends BaseAdapter<TypeModel, TypeItemViewHolder> {
	/**
	 * Null before the first non-empty list and after an empty one.
	 */
	private TypeModel select;
	OnTypeListSelectListener onTypeListSelectListener;

	public TypeListAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public void setList(List<TypeModel> list) {
		super.setList(list);
		// An empty list clears the selection and no callback fires; a null list throws here.
		this.select = list.isEmpty() ? null : list.get(0);
		// The listener must be set before setList to hear about the automatic first choice.
		if (onTypeListSelectListener != null && select != null) {
			onTypeListSelectListener.onSelect(select);
		}
		dataSetChange();
	}

	public void setOnTypeListSelectListener(OnTypeListSelectListener listener) {
		this.onTypeListSelectListener = listener;
	}

	/**
	 * Does not notify the listener; only setList and taps do.
	 */
	public void setSelect(TypeModel select) {
		this.select = select;
		dataSetChange();
	}

	public TypeModel getSelect() {
		return select;
	}

	@Override
	public void onBindViewHolder(TypeItemViewHolder holder, int position) {
		final TypeModel model = getList().get(position);
		holder.textName.setText(model.getName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setSelect(model);
				if (onTypeListSelectListener != null) {
					onTypeListSelectListener.onSelect(model);
				}
			}
		});
		Drawable selectColor = mContext.getResources().getDrawable(R.color.global_color);
		Drawable noSelectColor = mContext.getResources().getDrawable(android.R.color.transparent);
		// Compared by reference, so calling setSelect with an equal but separate object highlights
		// no row.
		if (select == model) {
			holder.linView.setBackgroundDrawable(selectColor);
			holder.textName.setTextColor(mContext.getResources().getColorStateList(android.R.color.white));
		} else {
			holder.linView.setBackgroundDrawable(noSelectColor);
			holder.textName.setTextColor(mContext.getResources().getColorStateList(R.color.text_default_color));
		}
	}

	@Override
	public TypeItemViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_left, null);
		return new TypeItemViewHolder(view);
	}

	public interface OnTypeListSelectListener {
		public void onSelect(TypeModel type);
	}

}
