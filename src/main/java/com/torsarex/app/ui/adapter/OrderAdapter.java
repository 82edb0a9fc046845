/*
 * Lists the user's orders in a RecyclerView, with each row holding a nested ListView of that
 * order's products. onBindViewHolder sets the texts and chooses the action buttons from the order
 * status. It reuses or builds an OrderProductAdapter kept in adapterMap by order id, sizes the
 * nested list to its full content, and routes clicks to OnMyOrderListener or the order detail
 * screen. Product comment taps pass from OrderProductAdapter through this adapter's listener.
 * Every action except opening details needs setOnListener to have been called.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.model.OrderModel;
import com.torsarex.app.model.OrderProductModel;
import com.torsarex.app.ui.activity.OrderDetailActivity;
import com.torsarex.app.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderAdapter extends BaseAdapter<OrderModel, MyOrderViewHolder> {
    /**
     * One callback per order button, plus onComment, which receives a single product instead of
     * the order.
     */
    public interface OnMyOrderListener {
        void onCancel(OrderModel model);

        void onShouhuo(OrderModel model);

        void onDelete(OrderModel model);

        void onPay(OrderModel model);

        void onRepay(OrderModel model);

        void onComment(OrderProductModel model);
    }

    /**
     * Product adapters keyed by order id, so a recycled row reuses the adapter built for that
     * order. A reloaded order (new product list) gets a new adapter for its current status.
     */
    Map<String, OrderProductAdapter> adapterMap = new HashMap<>();

    public OrderAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * gets clicks.
     */
    OnMyOrderListener onListener;

    public void setOnListener(OnMyOrderListener onListener) {
        this.onListener = onListener;
    }

    @Override
    public void onBindViewHolder(MyOrderViewHolder holder, final int position) {
        final OrderModel model = getList().get(position);
        holder.textOrderNumber.setText(model.getOrderNo());
        holder.textPrice.setText(CommonUtils.formatDouble(model.getPaymentPrice())+mContext.getString(R.string.yuan));
        // All buttons are hidden first because a recycled holder keeps the visibility left by its
        // previous order; the switch then shows only the buttons for this status.
        holder.textDelete.setVisibility(View.GONE);
        holder.textCancel.setVisibility(View.GONE);
        holder.textPay.setVisibility(View.GONE);
        holder.textRePay.setVisibility(View.GONE);
        holder.textShouhuo.setVisibility(View.GONE);
        String statusStr = "";
        // Status 0 shows cancel and pay, 2 shows textShouhuo, and 4 shows delete and textRePay; 1
        // and 3 show no buttons. Any other value leaves the status text empty and every button
        // hidden.
        switch (model.getStatus()) {
            case 0:
                statusStr = "等待买家付款";
                holder.textCancel.setVisibility(View.VISIBLE);
                holder.textPay.setVisibility(View.VISIBLE);
                break;
            case 1:
                statusStr = "等待卖家发货 ";
                break;
            case 2:
                statusStr = "等待买家收货 ";
                holder.textShouhuo.setVisibility(View.VISIBLE);
                break;
            case 3:
                statusStr = "已取消";
                break;
            case 4:
                statusStr = "已完成";
                holder.textDelete.setVisibility(View.VISIBLE);
                holder.textRePay.setVisibility(View.VISIBLE);
                break;
        }
        holder.textStatus.setText(statusStr);
        OrderProductAdapter adapter = adapterMap.get(model.getId());
        // The check compares list references, not contents. A reloaded order whose product list is
        // a new object gets a fresh adapter, so its comment flag follows the current status.
        if (adapter == null || adapter.getList() != model.getProductList()) {
            // Comment buttons are enabled only for completed orders (status 4).
            adapter = new OrderProductAdapter(mContext, model.getStatus() == 4);
            adapter.setList(model.getProductList());
            adapter.setOnListener(new OrderProductAdapter.OnMyOrderProductListener() {
                @Override
                public void onComment(OrderProductModel prod) {
                    if (onListener != null) {
                        onListener.onComment(prod);
                    }
                }
            });
            adapterMap.put(model.getId(), adapter);
        }
        // The adapter is set on every bind because the recycled holder's ListView may still hold
        // another order's adapter.
        holder.listView.setAdapter(adapter);
        // A ListView inside a list row measures one item only: make it as tall as all its items.
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, holder.listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Dividers count only between items: three 100 px items with a 2 px divider give 100 +
            // 102 + 102 = 304 px.
            height += item.getMeasuredHeight() + (i > 0 ? holder.listView.getDividerHeight() : 0);
        }
        holder.listView.getLayoutParams().height = height;
        // One listener serves all five buttons and picks the callback from the clicked view's id.
        // Taps are dropped while no listener is set.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    switch (v.getId()) {
                        case R.id.textCancel:
                            onListener.onCancel(model);
                            break;
                        case R.id.textDelete:
                            onListener.onDelete(model);
                            break;
                        case R.id.textPay:
                            onListener.onPay(model);
                            break;
                        case R.id.textShouhuo:
                            onListener.onShouhuo(model);
                            break;
                        case R.id.textRePay:
                            onListener.onRepay(model);
                            break;
                    }
                }
            }
        };

        holder.textDelete.setOnClickListener(onClick);
        holder.textCancel.setOnClickListener(onClick);
        holder.textPay.setOnClickListener(onClick);
        holder.textRePay.setOnClickListener(onClick);
        holder.textShouhuo.setOnClickListener(onClick);
        // Tapping the row, or any product in the nested list, opens the detail screen for the
        // whole order without going through the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                OrderDetailActivity.actionStart(mContext, model);
            }
        });

        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderDetailActivity.actionStart(mContext, model);
            }
        });


    }


    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_myorder, null);
        return new MyOrderViewHolder(view);
    }


}
