/*
 * Shows addresses in item_select_addr rows with one chosen address held in select. Binding marks
 * the check by reference equality. For that reason, setList first swaps select for the new list's
 * object with the same id, or clears it when that id is gone, and only then replaces the list.
 * Tapping a row makes it the selection and redraws. setDefaultAddrSuccess and deleteAddrSuccess
 * apply a default change or a removal to the in-memory list and redraw.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;

import java.util.List;

public class SelectAddrAdapter extends BaseAdapter<AddrModel, SelectAddrViewHolder> {
	/**
	 * Null when nothing is chosen; otherwise it must be an element of the current list for its row
	 * to show as checked.
	 */
	AddrModel select;

	public SelectAddrAdapter(Context mContext) {
		super(mContext);
	}

	public void setSelect(AddrModel select) {
		this.select = select;
	}

	public AddrModel getSelect() {
		return select;
	}

	@Override
	public void setList(List<AddrModel> list) {
		if (select != null) {
			boolean exist = false;
			for (AddrModel model : list) {
				// Ids are compared with equals, so each model in the new list needs a non-null id.
				if (model.getId().equals(select.getId())) {
					select = model;
					exist = true;
					break;
				}
			}
			if (!exist) {
				select = null;
			}
		}
		super.setList(list);
	}

	@Override
	public void onBindViewHolder(SelectAddrViewHolder holder, int position) {
		final AddrModel model = getList().get(position);
		holder.usernameTv.setText(model.getUserName());
		holder.phonenumTv.setText(model.getPhone());
		// The parts are joined with no separator, e.g. "P", "C", "D" and "No. 5" give "PCDNo. 5";
		// province, city and county must be non-null.
		String addr = model.getProvince().getName()
				+ model.getCity().getName()
				+ model.getCounty().getName()
				+ model.getAddress();
		holder.addrTv.setText(addr);
		if (select != null && select == model) {
			holder.imgSelect.setImageResource(R.drawable.shops_check);
		}else{
			holder.imgSelect.setImageResource(R.drawable.shops_no_check);
		}
		holder.item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// dataSetChange redraws all rows, so the previous choice loses its check mark.
				select = model;
				dataSetChange();
			}
		});
	}

	@Override
	public SelectAddrViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_addr, null);
		return new SelectAddrViewHolder(view);
	}

	/**
	 * The matching id is marked default and every other address is marked not default, so with
	 * unique ids exactly one address ends up default.
	 */
	public void setDefaultAddrSuccess(String addrid) {
		for (AddrModel info : getList()) {
			if (info.getId().equals(addrid)) {
				info.setStatus(AppConstants.ADDR_DEFAULT_YES);
			}else{
				info.setStatus(AppConstants.ADDR_DEFAULT_NO);
			}
		}
		dataSetChange();
	}
	public void deleteAddrSuccess(String addrid){
		AddrModel model = null;
		for (AddrModel data : getList()) {
			if (data.getId().equals(addrid)) {
				model = data;
				break;
			}
		}
		// An unknown id leaves the list unchanged, but the list is still refreshed. Deleting the
		// selected address clears the selection.
		if (model != null) {
			getList().remove(model);
			if (model == select) {
				select = null;
			}
		}
		dataSetChange();
	}
	public static interface OnSelectAddrListener {
		public void onSelect(AddrModel addr);
	}
}
