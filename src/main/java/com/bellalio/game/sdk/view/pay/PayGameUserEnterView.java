/*
 * Provides the dialog content where the user types a recharge amount. Confirm trims the input to
 * two decimals and checks it is above 0 and below 10000. It then starts SDKActivity with the
 * amount and the bundle's product and role extras, and dismisses the dialog. The dialog's dismiss
 * listener always finishes the host activity. It reports a cancel (code 221) unless the dismissal
 * came from a successful confirm, which isLoginDialogAutoCancel marks.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 用户输入金额
 * 
 * 
 */
public class PayGameUserEnterView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private SdkDialog mSdkDialog;
	private View convertMainView;
	/**
	 * The dialog and bundle must be non-null, since init attaches a dismiss listener to the dialog
	 * and onClick reads the bundle.
	 */
	public PayGameUserEnterView(Activity mActivity, SdkDialog mSdkDialog, Bundle bundle) {
		super(mActivity.getApplicationContext());
		this.mActivity = mActivity;
		this.mSdkDialog = mSdkDialog;
		this.bundle = bundle;
		init();
	}
	/**
	 * Does not call init, so this instance has no content, dialog or listeners.
	 */
	public PayGameUserEnterView(Context context) {
		super(context);
	}
	private LinearLayout layRechargeUserEngerExit;
	private Button btnCancel;
	private Button btnConfirm;
	/**
	 * Set to true just before a confirm-driven dismiss, so the dismiss listener skips the cancel
	 * callback.
	 */
	private boolean isLoginDialogAutoCancel = false;
	
	private EditText edtUserEnterValue;
	private float moneyFloat;
	private Bundle bundle;
	
	private void init() {
		convertMainView = LayoutInflater.from(mActivity).inflate(UtilResources.getLayoutId(mActivity, "ll_recharge_user_enter"), null);
		addView(convertMainView);
		layRechargeUserEngerExit = (LinearLayout) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_recharge_user_enger_exit"));
		edtUserEnterValue = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_enter_value"));
		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_cancel_button"));
		btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_confirm_button"));
		
		layRechargeUserEngerExit.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Runs on every dismissal of the dialog, whatever the cause, and finishes the activity in
		// every case.
		mSdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!isLoginDialogAutoCancel) {
					SdkManager.defaultSDK().getOnPayListener().callBack(221, mActivity.getResources().getString(UtilResources.getStringId(mActivity, "ll_pay_cancel")));
				}
				mActivity.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == btnCancel || v == layRechargeUserEngerExit) {
			isLoginDialogAutoCancel = false;
			mSdkDialog.dismiss();
		} else if(v == btnConfirm) {
			String value = edtUserEnterValue.getText().toString();
			// Empty input or a lone dot is rejected before parsing.
			if(value == null || value.length() == 0 || ".".equals(value)) {
				Utils.getInstance().toast(mActivity, "充值金额不能为空");
			} else {
				// The amount is truncated, not rounded, to two decimals: "12.345" has its dot at
				// 2, and 6-2=4>2 gives "12.34". "3.5" stays as it is, because 3-1=2.
				if(value.indexOf(".") != -1 && value.length() - value.indexOf(".") > 2) {
					value = value.substring(0,value.indexOf(".") + 3);
				}
				moneyFloat = Float.valueOf(value);
				
				// The accepted range is (0, 10000). For example, "0.004" is trimmed to "0.00",
				// which parses to 0 and is rejected.
				if(moneyFloat  <= 0) {
					Utils.getInstance().toast(mActivity, "充值金额最低不能小于0.01元");
					return;
				} else if (moneyFloat >= 10000) {
					Utils.getInstance().toast(mActivity, "最大充值金额不能超过一万元");
					return;
				}
				
				// Uses the same KEY_ extras that PayGameCenterWebView's constructor reads, with
				// the validated amount as KEY_MONEY.
				Intent i = new Intent(mActivity, SDKActivity.class);
				i.putExtra("KEY_POSITION", 12);
				i.putExtra("KEY_MONEY", moneyFloat);
				i.putExtra("KEY_PRDUCTNAME", bundle.getString("KEY_PRDUCTNAME"));
				i.putExtra("KEY_EXTINFO", bundle.getString("KEY_EXTINFO"));
				i.putExtra("KEY_SERVERID", bundle.getString("KEY_SERVERID"));
				i.putExtra("KEY_ROLEID", bundle.getString("KEY_ROLEID"));
				i.putExtra("KEY_ROLENAME", bundle.getString("KEY_ROLENAME"));
				mActivity.startActivity(i);
				// The flag is set before dismiss so the listener sends no cancel, but it still
				// finishes this activity after the new one has started.
				if(mSdkDialog != null) {
					if(mSdkDialog.isShowing()) {
						this.isLoginDialogAutoCancel = true;
						mSdkDialog.dismiss();
					}
				}
			}
		}
	}

}
