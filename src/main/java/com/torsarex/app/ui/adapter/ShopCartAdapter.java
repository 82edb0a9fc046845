/*
 * Shows shopping cart items, each row with an image, name, property values, price, a quantity
 * stepper and a check box. The selection lives in mSelectList, kept apart from the list and
 * matched by shopping cart id, and setList moves it onto the new objects. Stepper and check box
 * changes write into the ShopCartModel or the selection, then call
 * CartAdapterListener.changeListener so the host can recompute with getTotalPrice and isAllCheck.
 * Several paths call the listener without a null check, so setListener must be called before rows
 * can be tapped or setAllCheck is used.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.ShopCartModel;
import com.torsarex.app.ui.widgets.AddAndSubView;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends
		BaseAdapter<ShopCartModel, CartViewHolder> {
	/**
	 * Holds the selected cart items; membership is tested by shopping cart id, not by object
	 * identity.
	 */
	private List<ShopCartModel> mSelectList = new ArrayList<ShopCartModel>();
	private CartAdapterListener mListener;
    /**
     * Quantity of the row bound last; it is overwritten on each bind.
     */
    int number;
    /**
     * Set to true on every bind and every accepted quantity change; inside this class only
     * setChangeCart can set it back.
     */
    boolean isChangeCart = false;
    String yuanStr;
    String jianStr;
    Context mContext;

	public ShopCartAdapter(Context mContext) {
		super(mContext);
        yuanStr =mContext.getString(R.string.yuan);
        jianStr = mContext.getString(R.string.jian);
        this.mContext = mContext;
	}

	@Override
	public void setList(List<ShopCartModel> list) {
		// Example: selected ids a and b with a new list of ids b and c gives a selection holding
		// only the new b object; selections whose id has left the list drop out.
		List<ShopCartModel> newSelectList = new ArrayList<ShopCartModel>();
		for (ShopCartModel oldSelect : mSelectList) {
			for (ShopCartModel item : list) {
				if (item.getShoppingCartId().equals(
						oldSelect.getShoppingCartId())) {
					newSelectList.add(item);
					break;
				}
			}
		}
		mSelectList = newSelectList;
		super.setList(list);

		// Called after the list is replaced, so totals are computed on the new items.
		if (mListener != null) {
			mListener.changeListener();
		}
	}
	public boolean isChangeCart() {
		return isChangeCart;
	}
	public void setChangeCart(boolean isChangeCart) {
		this.isChangeCart = isChangeCart;
	}

	@Override
	public void onBindViewHolder(CartViewHolder holder, int position) {
		final ShopCartModel data = getList().get(position);
        ImageLoader.getInstance().displayImage(data.getImg(),
                holder.imgCart, ImageLoaderHelper.getDisplayOptions());
        holder.textName.setText(data.getName());
        String content = "";
        // Each value is followed by a space, e.g. "Red" and "XL" give "Red XL ".
        for(String value:data.getPropertyValues()){
            content = content+value+" ";
        }
        holder.textContent.setText(content);
        holder.textDoudaValue.setText("¥ "
                + CommonUtils.formatDouble(data.getPrice()));
        // Stock is the stepper's upper bound.
        holder.addAndSubCart.setMax(data.getStore());
        // A count at or above stock is clamped and written back into the model during binding,
        // e.g. number 5 with store 3 becomes 3.
        if (data.getNumber() >= data.getStore()) {//超过总数
            data.setNumber(data.getStore());
            number = data.getStore();
            isChangeCart = true;
            holder.addAndSubCart.setNum(data.getStore());
        }else {
            number =data.getNumber();
            isChangeCart = true;
            holder.addAndSubCart.setNum(data.getNumber());
        }
        // Copied into a final local so the stepper callback can compare against it.
        final int max_size = data.getStore();
        holder.addAndSubCart.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

            @Override
            public void onNumChange(View view, int stype, int num) {
                    // stype 1 means the add button was pressed
                    if(stype == 1){
                        // Over stock, a toast is shown and the stepper snaps back to max_size; the
                        // model keeps its old number and the listener is not told.
                        if (num > max_size) {
                            String promptStr = "库存不足";
                            Toast.makeText(mContext,promptStr, Toast.LENGTH_SHORT).show();
                            holder.addAndSubCart.setNum(max_size);
                        }else {
                            data.setNumber(num);
                            mListener.changeListener();
                            isChangeCart = true;
                        }

                    }else{
                        // At zero or below, a toast is shown and the stepper is set to 0, but the
                        // model keeps its previous number, e.g. 1, so totals do not change.
                        if(num<= 0){
                            String promptStr = mContext.getString(R.string.shopcart_size_zero);
                            Toast.makeText(mContext,promptStr, Toast.LENGTH_SHORT).show();
                            holder.addAndSubCart.setNum(0);
                        }else {
                            data.setNumber(num);
                            mListener.changeListener();
                            isChangeCart = true;
                        }
                    }
            }
        });

		holder.linCheckCart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (existSelect(data)) {
					removeSelect(data);
				} else {
					addSelect(data);
				}
				// Notified after the selection change, which has already redrawn the list.
				mListener.changeListener();
			}
		});
		// Set on every bind because rows are recycled and must show this item's own selection.
		holder.mCheck.setChecked(existSelect(data));

		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		holder.itemView.setBackgroundResource(R.drawable.bg_view_clickble_gray);
	}

	@Override
	public CartViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopcart_list, null);
		return new CartViewHolder(view);
	}

	public List<ShopCartModel> getSelectList() {
		return mSelectList;
	}

	/**
	 * Linear scan by id; getTotalPrice calls this once for each list item.
	 */
	public boolean existSelect(ShopCartModel data) {
		boolean exist = false;
		for (ShopCartModel d : mSelectList) {
			if (d.getShoppingCartId().equals(data.getShoppingCartId())) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	public void addSelect(ShopCartModel data) {
		// The guard keeps the selection free of duplicate ids, which isAllCheck relies on.
		if (!existSelect(data)) {
			mSelectList.add(data);
		}

		dataSetChange();
	}

	public void removeSelect(ShopCartModel data) {
		// Copies every entry whose id differs into a new list; a list returned earlier by
		// getSelectList is left unchanged.
		List<ShopCartModel> newList = new ArrayList<ShopCartModel>();
		for (ShopCartModel d : mSelectList) {
			if (!d.getShoppingCartId().equals(data.getShoppingCartId())) {
				newList.add(d);
			}
		}
		mSelectList = newList;

		dataSetChange();
	}

	/**
	 * Sums number times price over the selected items, e.g. 2 at 9.9 plus 1 at 5 gives 24.8.
	 */
	public double getTotalPrice() {
		double total = 0;
		for (ShopCartModel data : getList()) {
			if (existSelect(data)) {
				total += (data.getNumber() * Double.valueOf(data.getPrice()));
			}
		}
		return total;
	}

	public void setAllCheck(boolean isChecked) {
		if (isChecked) {
			// Clearing and refilling in place makes the selection hold exactly the current list
			// objects.
			mSelectList.clear();
			mSelectList.addAll(getList());
		} else {
			mSelectList.clear();
		}

		dataSetChange();
		mListener.changeListener();
	}

	public boolean isAllCheck() {
		// True only for a non-empty list whose items are all selected, since the selection has no
		// duplicate ids and is built from list items.
		return mSelectList.size() == getList().size() && getList().size() > 0;
	}

	public void setListener(CartAdapterListener listener) {
		mListener = listener;
	}

	public interface CartAdapterListener {
		void changeListener();
	}
}
