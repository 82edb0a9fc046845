/*
 * Caches the views of one order row: order number, status and price texts, five action buttons,
 * and a nested ListView of the order's products inside linProcList. On each bind, OrderAdapter
 * shows or hides these buttons by status and sets the nested list's adapter and height.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

class MyOrderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each view is found once per inflated row and reused on later binds.
     */
    public MyOrderViewHolder(View view) {
        super(view);
        linProcList=view.findViewById(R.id.linProcList);
        textOrderNumber=view.findViewById(R.id.textOrderNumber);
        textStatus=view.findViewById(R.id.textStatus);
        textPrice=view.findViewById(R.id.textPrice);
        textCancel=view.findViewById(R.id.textCancel);
        textDelete=view.findViewById(R.id.textDelete);
        textPay=view.findViewById(R.id.textPay);
        textRePay=view.findViewById(R.id.textRePay);
        textShouhuo=view.findViewById(R.id.textShouhuo);
        listView=view.findViewById(R.id.listView);
    }
    LinearLayout linProcList;
    TextView textOrderNumber;
    TextView textStatus;
    TextView textPrice;
    View textCancel;
    View textDelete;
    View textPay;
    View textRePay;
    View textShouhuo;
    ListView listView;
}
