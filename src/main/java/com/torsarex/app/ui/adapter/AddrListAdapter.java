/*
 * Shows a user's saved delivery addresses in a RecyclerView and sends row actions outward.
 * onBindViewHolder fills an AddrListViewHolder from the base class's list and wires four click
 * areas. Edit opens AddUpdateAddrActivity directly, while delete, set-default and row selection go
 * to the OnAddrListListener passed to setOnListener. Callers then report the outcome through
 * setDefaultAddrSuccess or deleteAddrSuccess, which change the shared list in place and trigger a
 * refresh.
 */
package com.torsarex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsarex.app.config.AppConstants;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.ui.activity.AddUpdateAddrActivity;

public class AddrListAdapter extends BaseAdapter<AddrModel, AddrListViewHolder> {
    public AddrListAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Callbacks for the three row actions the adapter does not handle itself; each receives the
     * bound row's model.
     */
    public interface OnAddrListListener {
        void onForResult(AddrModel mInfo);

        void onSetDefault(AddrModel mInfo);

        void onDelete(AddrModel mInfo);
    }

    /**
     * May stay null; every click handler checks it, so those taps do nothing until a listener is
     * set.
     */
    OnAddrListListener onListener;

    public void setOnListener(OnAddrListListener onListener) {
        this.onListener = onListener;
    }

    @Override
    public void onBindViewHolder(AddrListViewHolder holder, final int position) {
        final AddrModel model = getList().get(position);
        holder.usernameTv.setText(model.getUserName());
        holder.phonenumTv.setText(model.getPhone());
        // The parts are joined with no separator, in the order province, city, county, then street
        // address.
        String addr = model.getProvince().getName() + model.getCity().getName() + model.getCounty().getName() + model.getAddress();
        holder.addrTv.setText(addr);
        // Only a status equal to ADDR_DEFAULT_YES shows the checked icon; any other value shows
        // the unchecked one. Both branches set the image because holders are recycled and would
        // otherwise keep the previous row's icon.
        if (model.getStatus().equals(AppConstants.ADDR_DEFAULT_YES)) {
            holder.ivSetDefaultAddr.setImageResource(R.drawable.shops_check);
        } else {
            holder.ivSetDefaultAddr.setImageResource(R.drawable.shops_no_check);
        }
        holder.linDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onDelete(model);
                }
            }
        });
        holder.linEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddUpdateAddrActivity.actionStart(mContext, model);
            }
        });
        holder.linDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onSetDefault(model);
                }
            }
        });
        holder.layoutForResu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onForResult(model);
                }
            }
        });

    }


    @Override
    public AddrListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_addrlist, null);
        return new AddrListViewHolder(view);
    }


    /**
     * The row whose id matches becomes default and every other row becomes non-default, so at most
     * one row stays default. If no id matches, every row becomes non-default.
     */
    public void setDefaultAddrSuccess(String addrid) {
        for (AddrModel info : getList()) {
            if (info.getId().equals(addrid)) {
                info.setStatus(AppConstants.ADDR_DEFAULT_YES);
            } else {
                info.setStatus(AppConstants.ADDR_DEFAULT_NO);
            }
        }
        dataSetChange();
    }

    /**
     * Removes only the first row with a matching id. When none matches, the list is unchanged but
     * is still refreshed.
     */
    public void deleteAddrSuccess(String addrid) {
        AddrModel model = null;
        for (AddrModel data : getList()) {
            if (data.getId().equals(addrid)) {
                model = data;
                break;
            }
        }
        if (model != null) {
            getList().remove(model);
        }
        dataSetChange();
    }

}
