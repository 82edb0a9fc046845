/*
 * Lists the items of an order being submitted in a classic ListView, one row per OrderCommitModel.
 * Each row shows image, title, selected property values, quantity and price. setList replaces the
 * list and asks for a redraw. getView reuses a recycled row but looks its views up again on every
 * call.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderCommitModel;
import com.torsarex.app.utils.CommonUtils;
import com.torsarex.app.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCommitAdapter extends android.widget.BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setList is called.
     */
    List<OrderCommitModel> list = new ArrayList<>();

    Context context;

    public OrderCommitAdapter(Context context) {
        this.context = context;
    }

    public List<OrderCommitModel> getList() {
        return list;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the passed list show on the
     * next redraw.
     */
    public void setList(List<OrderCommitModel> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_ordercommit_list, null);
        }
        OrderCommitModel model = list.get(position);
        ImageView imgCart = view.findViewById(R.id.imgCart);
        TextView textName = view.findViewById(R.id.textName);
        TextView textContent = view.findViewById(R.id.textContent);
        TextView textNumber = view.findViewById(R.id.textNumber);
        TextView textDoudaValue = view.findViewById(R.id.textDoudaValue);


        ImageLoaderHelper.displayImageViewPlaceHolderForListener(context, model.imgUrl, imgCart);
        textName.setText(model.title);
        String content = "";
        // Each value is followed by a space, so ["red", "L"] gives "red L " and an empty list
        // gives "".
        for (String value : model.names) {
            content += value + " ";
        }
        textContent.setText(content);
        textNumber.setText(model.number + "");
        // The price is formatted by CommonUtils.formatDouble and followed by the yuan string
        // resource.
        textDoudaValue.setText(CommonUtils.formatDouble(model.price)+context.getString(R.string.yuan));
        return view;
    }
}
