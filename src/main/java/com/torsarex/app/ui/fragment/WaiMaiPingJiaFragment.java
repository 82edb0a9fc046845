/*
 * Shows a shop's address and phone number taken from the fragment arguments, and makes the phone
 * text place a call when a number is present. The view is inflated in onCreateView. The arguments
 * are read and init is called only in onActivityCreated, so getView() is available by then.
 */
package com.torsarex.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

public class WaiMaiPingJiaFragment extends Fragment implements View.OnClickListener
{

    private TextView textAdd;
    private TextView textPhone;

    private String shopAdd;
    private String shopPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_waimai_pingjia, container, false);

    }

    /**
     * Needs shopAdd and shopPhone set first; onActivityCreated assigns them just before calling
     * it.
     */
    private void init(){

        textAdd = (TextView) getView().findViewById(R.id.text_waimai_pingjia);
        textAdd.setText(shopAdd);

        textPhone = (TextView) getView().findViewById(R.id.text_waimai_shop_phone);
        textPhone.setText(shopPhone);

        // With an empty or null number, the text stays unclickable.
        if (!TextUtils.isEmpty(shopPhone))
        {

            textPhone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent mIntent = new Intent(Intent.ACTION_CALL);
                    mIntent.setData(Uri.parse("tel:" + shopPhone));

                    startActivity(mIntent);
                }
            });
        }


    }

    private String headUrl;
    private String shopName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Expects arguments with the keys shopAdd, headUrl, shopName and shopPhone. A missing key
        // leaves its field null.
        Bundle bundle = getArguments();
        shopAdd = bundle.getString("shopAdd");
        headUrl = bundle.getString("headUrl");
        shopName = bundle.getString("shopName");
        shopPhone = bundle.getString("shopPhone");

        init();
    }


    @Override
    public void onClick(View v)
    {

    }
}
