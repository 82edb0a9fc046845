/*
 * Builds a profile screen that shows the user's name and four tappable areas: avatar, addresses,
 * discounts and a contact line. The name is read once from CustomPreferences when the view is
 * created. Each tap checks the stored user info again, so signing in or out between taps takes
 * effect without rebuilding the view. Taps that need an account send a signed-out user to
 * LoginActivity instead.
 */
package com.torsarex.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsarex.app.CustomPreferences;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.UserInfoModel;
import com.torsarex.app.ui.activity.AddrManagerActivity;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.WaiMaiYouHuiActivity;

public class WaiMaiMineFragment extends Fragment
{
    private TextView textName;

    private RelativeLayout reLayoutIcon;

    private LinearLayout layoutAddress;
    private LinearLayout layoutYouHui;
    private LinearLayout layoutCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View viewMine = inflater.inflate(R.layout.fragment_waimai_mine, container, false);
        // init must come before clickListener, since the listeners are set on the views that init
        // looks up.
        init(viewMine);

        clickListener();

        return viewMine;
    }

    private void init(View view){
        // Views are looked up on the inflated view passed in, because getView() is not yet set
        // during onCreateView.
        textName = view.findViewById(R.id.text_waimai_username);

        UserInfoModel userInfo = CustomPreferences.getUserInfo();
        // With no stored user, the name shows a fixed placeholder text.
        if(userInfo !=null) {
            textName.setText(userInfo.getUserName());
        } else {
            textName.setText("username");
        }
        layoutCall = view.findViewById(R.id.layout_waimai_heler);
        layoutAddress = view.findViewById(R.id.layout_waimai_myaddress);
        layoutYouHui = view.findViewById(R.id.layout_waimai_youhui);
        reLayoutIcon = view.findViewById(R.id.relayout_icon_name);
    }


    private void clickListener(){

        //点击头像
        reLayoutIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserInfoModel userInfo = CustomPreferences.getUserInfo();
                // Tapping the avatar only does something when signed out; a signed-in user gets no
                // response.
                if(userInfo ==null){
                    // 登录
                    LoginActivity.actionStart(getActivity());
                }
            }
        });

        // 我的地址
        layoutAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserInfoModel userInfo = CustomPreferences.getUserInfo();
                // Same check as the avatar, but a signed-in user goes on to AddrManagerActivity.
                if(userInfo ==null){
                    // 登录
                    LoginActivity.actionStart(getActivity());
                }else {
                    AddrManagerActivity.actionStart(getActivity());
                }

            }
        });

        // 我的优惠
        layoutYouHui.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserInfoModel userInfo = CustomPreferences.getUserInfo();
                if(userInfo ==null){
                    // 登录
                    LoginActivity.actionStart(getActivity());
                }else {
                    Intent intent = new Intent(getActivity(), WaiMaiYouHuiActivity.class);
                    startActivity(intent);
                }

            }
        });

        //联系我们
        layoutCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android needs the CALL_PHONE permission. No login check applies here.
                Intent mIntent = new Intent(Intent.ACTION_CALL);
                mIntent.setData(Uri.parse("tel:"+ "01000000000"));

                startActivity(mIntent);
            }
        });

    }
}
