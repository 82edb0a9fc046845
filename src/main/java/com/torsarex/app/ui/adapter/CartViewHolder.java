/*
 * Holds the views of one cart row: a check area and its CheckBox, the product image, an
 * AddAndSubView quantity stepper, and name, content and price-value texts. The constructor looks
 * each view up once, so every later bind of the row reuses these references instead of searching
 * the layout again.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.widgets.AddAndSubView;

class CartViewHolder extends RecyclerView.ViewHolder {
    public CartViewHolder(View view) {
        super(view);
        linCheckCart=view.findViewById(R.id.linCheckCart);
        mCheck = view.findViewById(R.id.checkCart);
        imgCart = view.findViewById(R.id.imgCart);
        addAndSubCart = view.findViewById(R.id.addAndSubCart);
        textName = view.findViewById(R.id.textName);
        textContent = view.findViewById(R.id.textContent);
        textDoudaValue = view.findViewById(R.id.textDoudaValue);
    }
    View linCheckCart;
    CheckBox mCheck;
    ImageView imgCart;
    AddAndSubView addAndSubCart;
    TextView textName;
    TextView textContent;
    TextView textDoudaValue;
}
