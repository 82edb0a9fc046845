/*
 * Lists the products of one order in an order row's nested ListView. OrderAdapter creates it with
 * a flag for whether comments are allowed, hands over the product list through setList, and
 * forwards onComment taps to its own listener. getView fills the image, name, joined property
 * values and quantity with the jian string. It shows the comment button only when comments are
 * allowed and the product has no comment yet.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderProductModel;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends android.widget.BaseAdapter {

    List<OrderProductModel> list = new ArrayList<>();
    Context context;
    /**
     * Set only in the constructor, so an adapter keeps the comment mode it was built with.
     * OrderAdapter builds a new adapter when an order's product list changes.
     */
    boolean isPingjia = false;

    public OrderProductAdapter(Context context, boolean isPingjia) {
        this.context = context;
        this.isPingjia = isPingjia;
    }

    OnMyOrderProductListener onListener;

    public void setOnListener(OnMyOrderProductListener onListener) {
        this.onListener = onListener;
    }

    public List<OrderProductModel> getList() {
        return list;
    }

    /**
     * Replaces the list reference and notifies, so the nested ListView redraws with the new
     * products.
     */
    public void setList(List<OrderProductModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_myorder_proc, null);
        }
        final OrderProductModel model = list.get(position);
        ImageView imgCart = view.findViewById(R.id.orderpic);
        TextView textNumber = view.findViewById(R.id.textNumber);
        TextView textName = view.findViewById(R.id.textName);
        TextView textContent = view.findViewById(R.id.textContent);
        TextView textComment = view.findViewById(R.id.textComment);

        ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, model.getImg(), imgCart);
        textName.setText(model.getName());
        String content = "";
        for (String value : model.getPropertyValues()) {
            // Each value is followed by a space, so ["red", "L"] shows as "red L ".
            content += value + " ";
        }
        textContent.setText(content);
        textNumber.setText(model.getNumber() + context.getString(R.string.jian));
        // A product counts as uncommented when getIsComments() returns 0; any other value hides
        // the button. Both branches run because a recycled row keeps the previous visibility.
        if (isPingjia && model.getIsComments() == 0) {
            textComment.setVisibility(View.VISIBLE);
        } else {
            textComment.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; a hidden view gets no taps, so
        // only visible buttons reach onComment.
        textComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null)
                    onListener.onComment(model);
            }
        });

        return view;
    }

    public interface OnMyOrderProductListener {
        void onComment(OrderProductModel model);
    }
}
