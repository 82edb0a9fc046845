/*
 * A title-less dialog lets the user pick a payment method with two radio buttons and reports the
 * pick through OnMyCusListtener.ok. The constructor stores the preselected type and the listener;
 * onCreate inflates the layout, binds the views and checks the radio button matching defaultType.
 * Cancel only dismisses. Confirm passes getChosedType to the listener and then dismisses, so the
 * listener must not be null.
 */
package com.torsarex.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

public class ChoicePayMethodDialog extends Dialog
{

    TextView tvCancel;

    TextView tvConfirm;

    RadioButton rbZhiFuBao;

    RadioButton rbWeiXin;
    
    public static final int WEIXINZHIFU=0;
    
    public static final int ZHIFUBAO=1;
    
    public static final int DANGMIANZHIFU=2;
    
    /**
     * Only WEIXINZHIFU and ZHIFUBAO check a button in onCreate; DANGMIANZHIFU or any other value
     * leaves both unchecked.
     */
    public int defaultType=ZHIFUBAO;

    OnMyCusListtener mylistener;

    public interface OnMyCusListtener
    {
        public void ok(int type);
    }

    public ChoicePayMethodDialog(Context context,int defaultType, OnMyCusListtener myListener)
    {
        super(context, R.style.choice_pay_dialog);
        mylistener = myListener;
        this.defaultType = defaultType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_choicepaymethod);
        tvCancel = findViewById(R.id.btncancel);
        tvConfirm = findViewById(R.id.btnconfim);
        rbZhiFuBao = findViewById(R.id.zhifubao);
        rbWeiXin = findViewById(R.id.weixin);
        findViewById(R.id.btncancel).setOnClickListener(onClick);
        findViewById(R.id.btnconfim).setOnClickListener(onClick);
        
        switch (defaultType)
        {
            case WEIXINZHIFU:
                rbWeiXin.setChecked(true);
                break;

            case ZHIFUBAO:
                rbZhiFuBao.setChecked(true);
                break;
            default:
                break;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btncancel:
                    dismiss();
                    break;

                case R.id.btnconfim:
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    mylistener.ok(getChosedType());
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * Maps the checked button to a type: zhifubao gives ZHIFUBAO, weixin gives WEIXINZHIFU, and
     * neither gives DANGMIANZHIFU. For example, opened with defaultType 2 and confirmed without a
     * tap, it returns 2.
     */
    private int getChosedType(){
        int type=ZHIFUBAO;
        if(rbZhiFuBao.isChecked()){
            type=ZHIFUBAO;
            
        }else if(rbWeiXin.isChecked()){
            type=WEIXINZHIFU;
            
        }else{
            type=DANGMIANZHIFU;
        }
        
        return type;
    }
    
    
}
