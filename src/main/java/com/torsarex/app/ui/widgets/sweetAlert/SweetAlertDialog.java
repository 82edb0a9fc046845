/*
 * A builder-style dialog. The setters store texts and flags and call update, which copies them
 * onto the views. Before onCreate the views are null and update returns at once; onCreate calls it
 * after the layout is set, so setters work both before and after show. The type is fixed at
 * construction, and both buttons route to onClick.
 */
package com.torsarex.app.ui.widgets.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsarex.app.haoke.R;

/**
 * Alert dialog with a title, a text and confirm / cancel buttons, or (PROGRESS_TYPE) a spinner
 * with a title and no buttons. The cancel button shows once it has a text (setCancelText) and
 * dismisses; confirm dismisses unless a confirm listener is set, which then decides.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int PROGRESS_TYPE = 5;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private final int mType;
	private String mTitleText;
	private String mContentText;
	private boolean mShowContent = true;
	private boolean mShowCancel;
	private String mConfirmText;
	private String mCancelText;
	private OnSweetClickListener mConfirmListener;

	private TextView mTitleView;
	private TextView mContentView;
	private Button mConfirmButton;
	private Button mCancelButton;

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.choice_pay_dialog);
		mType = alertType;
		// Progress dialogs ignore the back key; no type closes on an outside touch.
		setCancelable(alertType != PROGRESS_TYPE);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sweet_alert_dialog);
		mTitleView = findViewById(R.id.sweet_title);
		mContentView = findViewById(R.id.sweet_content);
		mConfirmButton = findViewById(R.id.sweet_confirm);
		mCancelButton = findViewById(R.id.sweet_cancel);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		boolean progress = mType == PROGRESS_TYPE;
		findViewById(R.id.sweet_progress).setVisibility(progress ? View.VISIBLE : View.GONE);
		// The progress type hides confirm. With no cancel text either, it has no buttons and can
		// only be closed from code.
		mConfirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
		update();
	}

	private void update() {
		if (mTitleView == null) {
			return;
		}
		mTitleView.setText(mTitleText);
		// A null title hides the title view.
		mTitleView.setVisibility(mTitleText == null ? View.GONE : View.VISIBLE);
		mContentView.setText(mContentText);
		// The content shows only when it has text and showContentText has not turned it off.
		mContentView.setVisibility(mShowContent && mContentText != null ? View.VISIBLE : View.GONE);
		// Without a text set, each button keeps the text from the layout.
		if (mConfirmText != null) {
			mConfirmButton.setText(mConfirmText);
		}
		if (mCancelText != null) {
			mCancelButton.setText(mCancelText);
		}
		// Visibility follows mShowCancel, whether or not a cancel text has been set.
		mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText = text;
		update();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentText = text;
		// Setting a content text shows the content again, even after showContentText(false).
		mShowContent = true;
		update();
		return this;
	}

	public SweetAlertDialog showContentText(boolean show) {
		mShowContent = show;
		update();
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mShowCancel = show;
		update();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		update();
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelText = text;
		// Giving the cancel button a text also makes it visible.
		mShowCancel = true;
		update();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		// No update is needed, because the listener is read only at click time.
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmButton && mConfirmListener != null) {
			// With a listener, the dialog stays open unless the listener dismisses it.
			mConfirmListener.onClick(this);
		} else {
			// Cancel, and confirm without a listener, close the dialog.
			dismiss();
		}
	}
}
