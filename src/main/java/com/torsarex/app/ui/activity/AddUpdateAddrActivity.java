/*
 * Screen for creating a delivery address, or for editing one passed in the intent. In edit mode
 * initData fills the fields and keeps the address id and county id, and a null addrId means add
 * mode. Tapping the region text loads the city list once, caches it, and opens CityActivity for a
 * result; onActivityResult stores the chosen county id and name. Submitting validates the fields
 * in a fixed order, then calls addAddr or updateAddr. Both post the same EventBus event on success
 * and finish the screen.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.config.AppConstants;
import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.model.AddrModel;
import com.torsarex.app.model.ListCityModel;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.ValidateUtil;

import de.greenrobot.event.EventBus;

public class AddUpdateAddrActivity extends BaseActivity {

    TextView editName;
    TextView editPhone;
    TextView textAddr;
    TextView editAddrDetail;
    CheckBox checkDefault;
    /**
     * Cached after the first fetch, so later taps open the picker without another request.
     */
    ListCityModel listCityModel;

    public static final String EXTRA_ADDR_DATA = "EXTRA_ADDR_DATA";
    public static final int REQUEST_CODE_SELECTCITY = 100;

    AddrModel model;
    /**
     * Set only from an existing model in initData; it picks update over add in commit.
     */
    String addrId;
    /**
     * County chosen for the address, from the edited model or from CityActivity's result; empty
     * blocks submission.
     */
    String countyId;

    public static void actionStart(Context context) {
        Intent i = new Intent(context, AddUpdateAddrActivity.class);
        context.startActivity(i);
    }

    /**
     * Edit entry point: the model travels as a Serializable extra and is read back in
     * getBundleExtras.
     */
    public static void actionStart(Context context, AddrModel addrModel) {
        Intent i = new Intent(context, AddUpdateAddrActivity.class);
        i.putExtra(EXTRA_ADDR_DATA,addrModel);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_update_addr;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Without the extra this yields null, and the screen stays in add mode.
        model=(AddrModel) extras.getSerializable(EXTRA_ADDR_DATA);
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.dizhibianji,true);
        editName = $(R.id.editName);
        editPhone = $(R.id.editPhone);
        textAddr=$(R.id.textAddr,onClick);
        editAddrDetail = $(R.id.editAddrDetail);
        checkDefault = $(R.id.checkDefault);
        $(R.id.textAdd,onClick);
        $(R.id.linCheckDefault,onClick);
        initData();
    }

    public void initData() {
        if (model != null) {
            editName.setText(model.getUserName());
            editPhone.setText(model.getPhone());
            editAddrDetail.setText(model.getAddress());
            // Names are joined with no separator. Province, city and county must all be non-null,
            // or this throws.
            String addr = model.getProvince().getName() + model.getCity().getName() + model.getCounty().getName();
            textAddr.setText(addr);
            addrId = model.getId();
            countyId = model.getCounty().getId();
            // Only ADDR_DEFAULT_YES checks the box; getStatus must be non-null.
            if (model.getStatus().equals(AppConstants.ADDR_DEFAULT_YES)) {
                checkDefault.setChecked(true);
            } else {
                checkDefault.setChecked(false);
            }
        }
    }

    public void commit() {
        String userName = editName.getText().toString();
        String phone = editPhone.getText().toString();
        String address = editAddrDetail.getText().toString();
        String status = checkDefault.isChecked() ? AppConstants.ADDR_DEFAULT_YES : AppConstants.ADDR_DEFAULT_NO;
        // Zero means every check passed. Only the first failure is shown, in the order county,
        // name, detail address, phone; with name and phone both empty, only the name message
        // appears.
        int resId = 0;
        if (ValidateUtil.isEmpty(countyId)) {
            resId = R.string.noeffect_addr;
        } else if (ValidateUtil.isEmpty(userName)) {
            resId = R.string.noeffect_name;
        } else if (ValidateUtil.isEmpty(address)) {
            resId = R.string.noeffect_detailaddr;
        } else if (ValidateUtil.isEmpty(phone)) {
            resId = R.string.noeffect_phone;
        }

        if (resId != 0) {
            Toast.makeText(mContext, resId, Toast.LENGTH_LONG).show();
        } else {
            // Add versus update is decided by whether an existing address was loaded, not by any
            // field the user typed.
            if (addrId == null) {
                addAddr(countyId, userName, phone, address, status);
            } else {
                updateAddr(addrId, countyId, userName, phone, address, status);
            }
        }
    }

    public void addAddr(String countyId, String userName, String phone, String address, String status) {
        // The loading dialog is closed only on success; token failure and error replace it with
        // other dialogs.
        mDialog.showLoadingDialog();
        RequestApi.addAddr(countyId, userName, phone, address, status, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                Toast.makeText(mContext, "添加成功", 1000).show();
                // This event makes AddrManagerActivity reset and reload its list; update posts
                // the same event.
                EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ADDR_ADD_UPDATE_SUCCESS));
                finish();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    public void updateAddr(String id,String countyId, String userName, String phone, String address, String status) {
        mDialog.showLoadingDialog();
        RequestApi.updateAddr(id,countyId, userName, phone, address, status, new RequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                Toast.makeText(mContext, "修改成功", 1000).show();
                // Same event as add, so the list screen reloads after either change.
                EventBus.getDefault().post(new EventCenter(EventCenter.EVENTCODE_ADDR_ADD_UPDATE_SUCCESS));
                finish();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    public void getCityList() {
        mDialog.showLoadingDialog();
        RequestApi.getCityList(new RequestApi.ResponseMoldel<ListCityModel>() {
            @Override
            public void onTokenFail() {
                mDialog.showTokenFailDialog();
            }

            @Override
            public void onSuccess(ListCityModel data) {
                mDialog.closeDialog();
                listCityModel = data;
                // The picker opens only after the list arrives; on failure the user stays here
                // with the error message.
                CityActivity.actionStart(AddUpdateAddrActivity.this, REQUEST_CODE_SELECTCITY, listCityModel);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linCheckDefault:
                    // Tapping the whole row flips the checkbox, so the row acts as a larger touch
                    // target.
                    checkDefault.setChecked(!checkDefault.isChecked());
                    break;

                case R.id.textAddr:
                    if (listCityModel == null) {
                        getCityList();
                    } else {
                        CityActivity.actionStart(AddUpdateAddrActivity.this, REQUEST_CODE_SELECTCITY, listCityModel);
                    }
                    break;

                case R.id.textAdd:
                    commit();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the city request is used; a cancelled picker keeps the earlier
        // county and text.
        if (requestCode == REQUEST_CODE_SELECTCITY &&
                resultCode == RESULT_OK) {
            String id = data.getStringExtra(CityActivity.RESULT_DATA_ID);
            String name = data.getStringExtra(CityActivity.RESULT_DATA_NAME);
            // The picked name replaces the joined province, city and county text from initData.
            textAddr.setText(name);
            countyId = id;
        }
    }
}
