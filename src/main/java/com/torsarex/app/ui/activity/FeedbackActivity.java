/*
 * Sends a piece of user feedback text to the server. The submit button calls feedback, which
 * refuses empty input with a toast, otherwise shows a loading dialog, sends the text, and closes
 * the screen on success or shows the server message on failure.
 */
package com.torsarex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.RequestApi;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.BaseActivity;
import com.torsarex.app.utils.ValidateUtil;

public class FeedbackActivity extends BaseActivity {

    public static void actionStart(Context context) {
        Intent i = new Intent(context, FeedbackActivity.class);
        context.startActivity(i);
    }

    TextView editName;
    TextView textAdd;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.yijianfankui, true);

        editName = $(R.id.editName);
        // Only the submit button gets the shared listener; the text field is read when feedback
        // runs.
        $(R.id.textAdd, onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.textAdd:
                feedback();
                break;

            }
        }

    };



    public void feedback() {
        String content = editName.getText().toString();
        int res = 0;
        // res holds a message resource id, and 0 means the input passed.
        if (ValidateUtil.isEmpty(content)) {
            res = R.string.fankuikong;
        }

        if (res != 0) {
            mToast.showMessage(getContext().getString(res), Toast.LENGTH_SHORT);
        } else {
            mDialog.showLoadingDialog();
            RequestApi.feedback(content, new RequestApi.ResponseMoldel<Object>() {

                @Override
                public void onSuccess(Object data) {
                    mDialog.closeDialog();
                    Toast.makeText(mContext, R.string.fankuichenggong, 1000)
                            .show();
                    // Closes the screen only after the server accepts the feedback; on failure the
                    // text stays for another try.
                    FeedbackActivity.this.finish();
                }

                @Override
                public void onFailure(int errcode, String errmsg) {
                    mDialog.showMsgDialog(null, errmsg);
                }

                @Override
                public void onTokenFail() {

                }
            });
        }
    }
}
