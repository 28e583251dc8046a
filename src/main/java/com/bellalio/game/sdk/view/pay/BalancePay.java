/*
 * Shows a pay-password dialog that pays an existing order from the user's coin balance. The pay
 * button validates the password and encodes it. It then signs the userid, the encoded password,
 * the order number and the SDK private key, and posts them to the coin payment path. On an
 * accepted response the decoded JSON map is kept in balancePayDataMap and forwarded as a
 * BALANCE_PAY_SUCC message to the owning PayGameCenterWebView's handler. Cancel dismisses the
 * dialog passed in, and the forgot-password link opens SDKActivity.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额支付
 */
public class BalancePay implements View.OnClickListener {

	private View convertMainView;

	private Activity activity;

	private EditText edtPayPassword;
	
	private TextView txtForgetPassword;

	private Button btnCancel, btnRechargeAndPay;

	private SdkDialog dialog;

	private PayGameCenterWebView payGameCenterWebView;

	private String orderNum;

	/**
	 * Value of Message.what that the PayGameCenterWebView handler receives, with the response map
	 * as obj.
	 */
	public static final int BALANCE_PAY_SUCC = 1;

	/**
	 * Written by the response callback and read by callBackSucc, so calling callBackSucc before a
	 * response arrives sends a null map.
	 */
	private Map<String, Object> balancePayDataMap;

	private JsonObjectCoder jsonObjectCoder;

	public BalancePay(PayGameCenterWebView payGameCenterWebView, Activity activity, SdkDialog dialog,
			String orderNum) {

		this.payGameCenterWebView = payGameCenterWebView;
		this.activity = activity;
		this.dialog = dialog;
		this.orderNum = orderNum;
		jsonObjectCoder = new JsonObjectCoder();

		init();
	}

	private void init() {
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_balance_pay"), null);

		edtPayPassword = (EditText) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_pay_password"));

		btnCancel = (Button) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_cancel_button"));
		btnCancel.setOnClickListener(this);

		btnRechargeAndPay = (Button) convertMainView.findViewById(UtilResources.getId(activity,
				"ll_recharge_and_pay"));
		btnRechargeAndPay.setOnClickListener(this);
		
		txtForgetPassword = (TextView)convertMainView.findViewById(UtilResources.getId(activity,
				"ll_forget_password"));
		txtForgetPassword.setOnClickListener(this);
	}

	public View getMainView() {

		return convertMainView;
	}

	@Override
	public void onClick(View v) {

		if (v == btnRechargeAndPay) {
			doBalancePay();
		} else if (v == btnCancel) {
			dissmissDialog();
		}else if(v == txtForgetPassword){
			resetPayPass();
		}
	}

	/**
	 * 重置支付密码
	 */
	private void resetPayPass(){
		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtra("KEY_POSITION", 15);
		intent.putExtra("KEY_POSITION_NEXT", 4);
		activity.startActivity(intent);
	}
	
	private void doBalancePay() {
		String payPassword = edtPayPassword.getText().toString();

		String url = "/sdk/pay/game/coin";

		// Checks run in order and stop at the first failure with a toast: empty, then containing a
		// space, then length outside 6 to 12, so a 5-character password is rejected and a
		// 12-character one accepted.
		if (TextUtils.isEmpty(payPassword)) {
			Utils.getInstance().toast(activity, "请输入支付密码");
			return;
		} else if (payPassword.contains(" ")) {
			Utils.getInstance().toast(activity, "密码不能有空格");
			return;
		} else {

			if (payPassword.length() < 6 || payPassword.length() > 12) {
				Utils.getInstance().toast(activity, "密码要求6-12位之间");
				return;
			}

			// From here on only the encoded password is used, both in the post and in the sign.
			payPassword = new MD5Encode().authEncode(payPassword, null);
		}

		String userid = Utils.getInstance().getLoginUserid(activity);

		// A null userid means nobody is logged in, so the request is never sent.
		if (userid == null) {
			Utils.getInstance().toast(activity, "没有登录");
			return;
		}

		String privatekey = SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey();

		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userid);
		postMap.put("payPassword", payPassword);
		postMap.put("orderNum", orderNum);
		// The sign joins the four values with '#', e.g. userid 7 and order A1 give 7#<encoded
		// password>#A1#<private key> before MD5.
		postMap.put("sign", Md5.MD5(userid + "#" + payPassword + "#" + orderNum + "#" + privatekey));

		Utils.getInstance().showProgress(activity, "加载中");
		TwitterRestPayClient.post(url, new FetchSdkUrlParams(activity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(activity) {

					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {

						balancePayDataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(
								response), null);
						// Status "1" and "-1" are both treated as success; any other status shows
						// the server's msg, and responses other than 200 take no action here.
						if (statusCode == 200) {

							String status = balancePayDataMap.get("status").toString();
							if (status.equals("1") || status.equals("-1")) {
								callBackSucc();
							} else {
								Utils.getInstance().toast(activity, balancePayDataMap.get("msg").toString());
							}
						}
					}
				});
	}

	/**
	 * 取消该dialog
	 */
	private void dissmissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void callBackSucc() {

		Message msg = new Message();
		msg.what = BALANCE_PAY_SUCC;
		msg.obj = balancePayDataMap;
		// The whole response map travels as obj, so the receiver can read fields beyond status.
		payGameCenterWebView.bablancePayHandler.sendMessage(msg);
	}
}
