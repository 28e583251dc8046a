/*
 * Dialog content for entering a recharge amount. Cancel and the exit area both close the dialog.
 * Confirm cuts the text to two decimals and checks the range. If the amount passes, it closes the
 * dialog and starts SDKActivity with the amount as a float extra.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 输入充值金额，确认后进入充值中心
 */
public class PayCoinUserEnterView implements View.OnClickListener {

	private View convertMainView;

	private EditText edtUserEnterValue;
	private LinearLayout layRechargeUserEngerExit;

	private Button btnCancel;

	private Button btnConfirm;

	private Activity activity;
	private SdkDialog enterDialog;
	private SdkDialog payDialog;
	/**
	 * Holds the amount parsed on the latest confirm, even when the range check then rejects it.
	 */
	private float moneyFloat;

	public PayCoinUserEnterView(Activity activity, SdkDialog payDialog) {
		this.activity = activity;
		// The constructor's payDialog argument is the dialog this view dismisses.
		this.enterDialog = payDialog;
		initView();
	}

	private void initView() {
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_pay_balance_user_enter"), null);

		layRechargeUserEngerExit = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_recharge_user_enger_exit"));

		edtUserEnterValue = (EditText) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_user_enter_value"));

		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_cancel_button"));

		btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_confirm_button"));

		layRechargeUserEngerExit.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public View getMainView() {
		return convertMainView;
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {// 取消充值
			dissmissDialog();
		} else if (v == layRechargeUserEngerExit) {
			dissmissDialog();
		} else if (v == btnConfirm) {// 确定充值

			String money = edtUserEnterValue.getText().toString();
			// A lone "." is rejected here along with empty input, since it has no digits to parse.
			if (money == null || money.length() == 0 || ".".equals(money)) {
				Utils.getInstance().toast(activity, "充值金额不能为空");
				return;
			}
			// 最多保留两位小数
			if (money.indexOf(".") != -1) {
				// Truncates instead of rounding: "12.345" has the dot at index 2 and length 6, so
				// it becomes "12.34", while "12.3" is kept as is.
				if (money.length() - money.indexOf(".") > 2) {
					money = money.substring(0, money.indexOf(".") + 3);
				}
			}
			moneyFloat = Float.valueOf(money);
			// Valid amounts are above 0 and below 10000, so 9999.99 passes and 10000 is rejected.
			if (moneyFloat <= 0.00f) {
				Utils.getInstance().toast(activity, "充值金额不能小于0.01元");
				return;
			}
			if (moneyFloat >= 10000f) {
				Utils.getInstance().toast(activity, "最大充值金额不能超过一万元");
				return;
			}
			dissmissDialog();

			Intent intent = new Intent(activity, SDKActivity.class);
			intent.putExtra("KEY_POSITION", 14);
			// KEY_MONEY is stored as a float, so the receiving side has to read it as a float
			// extra.
			intent.putExtra("KEY_MONEY", moneyFloat);
			activity.startActivity(intent);
		}
	}

	/**
	 * 取消该dialog
	 */
	private void dissmissDialog() {
		if (enterDialog != null && enterDialog.isShowing()) {
			enterDialog.dismiss();
		}
	}
}
