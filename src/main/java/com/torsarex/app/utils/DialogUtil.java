/*
 * Shows one SweetAlertDialog at a time for a given Context. Each show method first checks that the
 * owning Activity is not finishing, dismisses the dialog held in the shared field if it is
 * showing, then builds and shows a new one in that field. Confirm buttons dismiss their dialog and
 * post the caller's Runnable through a new Handler. closeDialog dismisses the last dialog built.
 */
package com.torsarex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.torsarex.app.eventbus.EventCenter;
import com.torsarex.app.haoke.R;
import com.torsarex.app.ui.activity.LoginActivity;
import com.torsarex.app.ui.activity.MainActivity;
import com.torsarex.app.ui.widgets.sweetAlert.SweetAlertDialog;

import de.greenrobot.event.EventBus;

public class DialogUtil
{
	/**
	 * Expected to be an Activity; any other Context makes isFinishActivity return true, so no
	 * dialog is ever shown.
	 */
	Context mContext;
	/**
	 * Only the most recent dialog is tracked. Dismissing the old one before replacing it keeps at
	 * most one visible from this instance.
	 */
	SweetAlertDialog dialog;
	public DialogUtil(Context mContext)
	{
		this.mContext = mContext;
	}
	public boolean isFinishActivity()
	{
		// Starts as true, so a failed cast leaves the answer as finishing and the dialog is
		// skipped.
		boolean isFinish = true;
		try
		{
			Activity act = (Activity) mContext;
			isFinish = act.isFinishing();
		}
		catch (Exception e)
		{
		}
		return isFinish;
	}
	public void showMsgDialog(String title, String content)
	{
		if (!isFinishActivity())
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
			// A null title leaves the dialog's default title, and a null content hides the content
			// area instead of showing empty text.
			if (title != null)
				dialog.setTitleText(title);
			if (content == null)
			{
				dialog.showContentText(false);
			}
			else
			{
				dialog.setContentText(content);
			}
			// This dialog only informs; no click listener is set here.
			dialog.showCancelButton(false);
			dialog.show();
		}
	}
	public void showRetryDialog(String title, String content, final Runnable retry)
	{
		if (!isFinishActivity())
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			String strRetry = mContext.getString(R.string.retry);
			String strCancel = mContext.getString(com.easemob.easeui.R.string.cancel);
			dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
			if (title != null)
				dialog.setTitleText(title);
			if (content == null)
			{
				dialog.showContentText(false);
			}
			else
			{
				dialog.setContentText(content);
			}
			dialog.setConfirmText(strRetry);
			dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
			{

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog)
				{
					sweetAlertDialog.dismiss();
					// Posting instead of calling directly lets the click callback and dismiss
					// return first; new Handler() binds to the looper of the current thread.
					new Handler().post(retry);
				}
			});
			// No cancel listener is set, so retry runs only from the confirm button.
			dialog.setCancelText(strCancel);
			dialog.show();
		}
	}
	public void showNetErrorRetryDialog(final Runnable retry)
	{
		if (!isFinishActivity())
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			String strRetry = mContext.getString(R.string.retry);
			String strCancel = mContext.getString(com.easemob.easeui.R.string.cancel);
			dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
			// Unlike showRetryDialog, the title and message are fixed network-error strings from
			// resources.
			dialog.setTitleText(mContext.getString(R.string.net_error_title));
			dialog.setContentText(mContext.getString(R.string.net_error));
			dialog.setConfirmText(strRetry);
			dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
			{

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog)
				{
					sweetAlertDialog.dismiss();
					new Handler().post(retry);
				}
			});
			dialog.setCancelText(strCancel);
			dialog.show();
		}
	}
	public void showConfirmDialog(String title, String content, final Runnable confirmRun)
	{
		if (!isFinishActivity())
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			String strConfirm = mContext.getString(R.string.confirm);
			String strCancel = mContext.getString(com.easemob.easeui.R.string.cancel);
			dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
			if (title != null)
				dialog.setTitleText(title);
			if (content == null)
			{
				dialog.showContentText(false);
			}
			else
			{
				dialog.setContentText(content);
			}
			dialog.setConfirmText(strConfirm);
			dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
			{

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog)
				{
					sweetAlertDialog.dismiss();
					new Handler().post(confirmRun);
				}
			});
			dialog.setCancelText(strCancel);
			dialog.show();
		}
	}
	public void showLoadingDialog()
	{
		if (!isFinishActivity())
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
			// No buttons are set here; callers end the progress dialog with closeDialog or by
			// showing another dialog.
			dialog.setTitleText(mContext.getString(R.string.sweetaLert_dialog_loading));
			dialog.show();
		}
	}
	
	public void showTokenFailDialog()
	{
		if (!isFinishActivity())
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
			dialog.setTitleText(mContext.getString(R.string.token_fail_title));
			dialog.setContentText(mContext.getString(R.string.token_fail_content));
			dialog.showCancelButton(false);
			// LoginActivity is started after MainActivity, so it ends up on top.
			dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
			{
				
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog)
				{
					sweetAlertDialog.dismiss();
					// Closing every activity before starting MainActivity and LoginActivity
					// rebuilds the task from a clean state after the token is rejected.
					EventBus.getDefault().post(new EventCenter<Integer>(EventCenter.EVENTCODE_CLOSE_ALL_ACTIVITY));
					MainActivity.actionStart(mContext);
					LoginActivity.actionStart(mContext);
				}
			});
			dialog.show();
		}
		
	}
	
	public void closeDialog()
	{
		// Dismisses whatever dialog was last built, whether it is showing or not; the field keeps
		// its reference.
		if (dialog != null)
			dialog.dismiss();
	}
}
