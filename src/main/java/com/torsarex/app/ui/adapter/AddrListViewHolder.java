/*
 * Caches the views of one address row (item_addrlist). AddrListAdapter can then fill the texts,
 * switch the default icon and attach click listeners without searching the layout on every bind.
 */
package com.torsarex.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

class AddrListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each view is looked up once, when the row is inflated; every later bind of this holder
     * reuses these references.
     */
    public AddrListViewHolder(View view) {
        super(view);
        usernameTv=view.findViewById(R.id.username);
        phonenumTv=view.findViewById(R.id.phonenum);
        addrTv=view.findViewById(R.id.addr);
        linEdit=view.findViewById(R.id.linEdit);
        linDelete=view.findViewById(R.id.linDelete);
        linDefault=view.findViewById(R.id.linDefault);
        ivSetDefaultAddr=view.findViewById(R.id.setdefaultaddr);
        item=view.findViewById(R.id.item);
        layoutForResu=view.findViewById(R.id.layout_for_resu);
    }

    TextView usernameTv;
    TextView phonenumTv;
    TextView addrTv;
    View linEdit;
    View linDelete;
    View linDefault;
    ImageView ivSetDefaultAddr;
    View item;
    LinearLayout layoutForResu;
}
