/*
 * A title-less dialog lets the user pick a sex option from three radio buttons and reports the
 * pick through OnMyCusListtener.ok. The constructor stores the preselected value and the listener,
 * and onCreate inflates the layout, binds the views and checks the button matching defaultType.
 * Cancel only dismisses. Confirm hands getChosedType to the listener, then dismisses, so a null
 * listener would fail on confirm.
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

public class ChoiceSexMethodDialog extends Dialog
{

    TextView tvCancel;

    TextView tvConfirm;

    RadioButton rbMan;

    RadioButton rbWomen;
    
    RadioButton rbBaomi;
    
    public static final int WOMEN=0;
    
    public static final int MAN=1;
    
    public static final int BAOMI=2;
    
    /**
     * WOMEN, MAN and BAOMI each check their own button in onCreate; any other value leaves all
     * three unchecked.
     */
    public int defaultType=BAOMI;

    OnMyCusListtener mylistener;

    public interface OnMyCusListtener
    {
        public void ok(int type);
    }

    public ChoiceSexMethodDialog(Context context,int defaultType, OnMyCusListtener myListener)
    {
        // Reuses the payment dialog's style, so both dialogs look the same.
        super(context, R.style.choice_pay_dialog);
        mylistener = myListener;
        this.defaultType = defaultType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_choicesexmethod);
        tvCancel = findViewById(R.id.btncancel);
        tvConfirm = findViewById(R.id.btnconfim);
        rbMan = findViewById(R.id.man);
        rbWomen = findViewById(R.id.women);
        rbBaomi = findViewById(R.id.baomi);
        findViewById(R.id.btncancel).setOnClickListener(onClick);
        findViewById(R.id.btnconfim).setOnClickListener(onClick);
        
        switch (defaultType)
        {
            case WOMEN:
                rbWomen.setChecked(true);
                break;

            case MAN:
                rbMan.setChecked(true);
                break;
                
            case BAOMI:
                rbBaomi.setChecked(true);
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
                    // The listener gets the value before the dialog closes.
                    mylistener.ok(getChosedType());
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };
    
    /**
     * Tests man, then women, then baomi. If none is checked, for example when defaultType was out
     * of range and the user tapped nothing, the initial BAOMI is returned.
     */
    private int getChosedType(){
        int type=BAOMI;
        if(rbMan.isChecked()){
            type=MAN;
            
        }else if(rbWomen.isChecked()){
            type=WOMEN;
            
        }else if(rbBaomi.isChecked()){
            type=BAOMI;
        }
        
        return type;
    }
    
    
}
