/*
 * Lists shopping-cart products in a classic ListView, one row per ShopProduct showing name,
 * quantity and line total. getView reuses recycled rows through a ViewHolder stored in the row's
 * tag. It then computes the quantity times the parsed unit price with DoubleUtil.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.waimai.ShopProduct;
import com.torsarex.app.utils.DoubleUtil;

import java.util.ArrayList;

public class CarShopListAdapter extends android.widget.BaseAdapter {

    class ViewHolder {
        TextView textName;
        TextView textCount;
        TextView textMoney;
    }

    Context context;
    ArrayList<ShopProduct> list;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes to that
     * list appear once the view redraws.
     */
    public CarShopListAdapter(Context context, ArrayList<ShopProduct> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its views looked up once and stored in its tag; a recycled row gets them
        // back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_product_list, null);
            holder.textName = convertView.findViewById(R.id.text_car_pro_name);
            holder.textCount = convertView.findViewById(R.id.text_car_pro_count);
            holder.textMoney = convertView.findViewById(R.id.text_car_pro_all_mon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        double sum=0;
        // The line total is 0 plus number × parsed price, so 3 items at "2.5" give 7.5. A price
        // string that is not a number makes parseDouble throw NumberFormatException.
        sum=DoubleUtil.sum(sum,DoubleUtil.mul(list.get(position).getNumber(), Double.parseDouble(list.get(position).getPrice())));
        holder.textName.setText(list.get(position).getName());
        holder.textCount.setText(String.valueOf(list.get(position).getNumber()));
        holder.textMoney.setText(String.valueOf(sum));
        return convertView;
    }
}
