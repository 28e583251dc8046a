/*
 * Runs a five-step password recovery wizard inside one inflated layout: enter the account, choose
 * a way to verify, answer by phone code or security question, then set a new password. Each button
 * goes through onClick to a method that checks its input and calls post. post sends an
 * account-keyed map to a server endpoint and, on status 1, runs that step's OnStatusSucc, which
 * usually calls toNextView to hide the current panel and show the next. postionView tracks the
 * visible panel and verifyView the chosen verification panel, so onKeyDown can walk back one step.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记登录密码：输入账号 → 选择验证方式 → 手机验证码或密保问题 → 设置新密码
 */
public class RetrievePasswordView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;
	/**
	 * Sent with every request through accountMap; it starts as the constructor's value and is
	 * replaced by getPassType only after the typed name validates.
	 */
	private String account;

	private View convertMainView;
	private View stepAccountView, stepWayView, stepPhoneView, stepQuestionView, stepPasswordView;
	private EditText edtAccount, edtCode, edtAnswer, edtPassword, edtPasswordAgain;
	private TextView txtQuestion;
	private Button btnAccountNext, btnWayPhone, btnWayQuestion, btnGetCode, btnPhoneNext, btnQuestionNext, btnSubmit;

	// 记录当前视图位置，以及所用的验证视图
	private View postionView, verifyView;

	/** 请求成功(status为1)后的处理 */
	private interface OnStatusSucc {
		void onSucc(Map<String, Object> dataMap);
	}

	public RetrievePasswordView(Activity activity, String account) {
		super(activity);
		this.mActivity = activity;
		this.account = account;
		this.jsonObjectCoder = new JsonObjectCoder();

		// init must run after account is assigned, because it copies account into the account
		// field.
		this.init();
	}

	/**
	 * Inflates the layout, looks up every panel and control by resource name, makes this the click
	 * listener of all seven buttons, prefills the account and marks the account panel current;
	 * find depends on convertMainView being assigned first.
	 */
	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_retrieve_password"), this, false);
		this.addView(convertMainView);
		this.stepAccountView = find("ll_user_step_account");
		this.stepWayView = find("ll_user_step_way");
		this.stepPhoneView = find("ll_user_step_phone");
		this.stepQuestionView = find("ll_user_step_question");
		this.stepPasswordView = find("ll_user_step_password");
		this.edtAccount = (EditText) find("ll_user_edt_account");
		this.edtCode = (EditText) find("ll_user_edt_code");
		this.edtAnswer = (EditText) find("ll_user_edt_answer");
		this.edtPassword = (EditText) find("ll_user_edt_password");
		this.edtPasswordAgain = (EditText) find("ll_user_edt_password_again");
		this.txtQuestion = (TextView) find("ll_user_txt_question");
		this.btnAccountNext = (Button) find("ll_user_btn_account_next");
		this.btnWayPhone = (Button) find("ll_user_auth_phone");
		this.btnWayQuestion = (Button) find("ll_user_auth_question");
		this.btnGetCode = (Button) find("ll_user_btn_get_code");
		this.btnPhoneNext = (Button) find("ll_user_btn_phone_next");
		this.btnQuestionNext = (Button) find("ll_user_btn_question_next");
		this.btnSubmit = (Button) find("ll_user_btn_submit");
		for (View v : new View[] {btnAccountNext, btnWayPhone, btnWayQuestion, btnGetCode, btnPhoneNext,
				btnQuestionNext, btnSubmit}) {
			v.setOnClickListener(this);
		}
		edtAccount.setText(account);
		// toNextView and onKeyDown dereference postionView, so it must be set before any step
		// change can happen.
		this.postionView = stepAccountView;
	}

	/**
	 * Resolves a resource id name to a view inside the inflated layout; a name absent from the
	 * layout gives null.
	 */
	private View find(String id) {
		return convertMainView.findViewById(UtilResources.getId(mActivity, id));
	}

	@Override
	public void onClick(View v) {
		if (v == btnAccountNext) {
			getPassType();
		} else if (v == btnWayPhone) {
			// verifyView records which verification panel was used, so back on the password step
			// returns to it; the question path sets it only after the question has loaded.
			verifyView = stepPhoneView;
			toNextView(stepPhoneView);
		} else if (v == btnWayQuestion) {
			getMyQuestion();
		} else if (v == btnGetCode) {
			// The null callback means even a status-1 reply only shows the server's msg as a
			// toast, and the phone panel stays in place.
			post(SdkUrl.USER_PASS_GET_PHONE, accountMap(), "正在获取验证码", null);
		} else if (v == btnPhoneNext) {
			authPhoneCode();
		} else if (v == btnQuestionNext) {
			checkAnswer();
		} else if (v == btnSubmit) {
			setPassword();
		}
	}

	/**
	 * 查询账号可用的验证方式
	 */
	private void getPassType() {
		String name = edtAccount.getText().toString();
		// formatUser gives its own feedback and returns false for a bad name; the field is adopted
		// only after it passes, so later requests use the checked name.
		if (Utils.getInstance().formatUser(mActivity, name)) {
			account = name;
			post(SdkUrl.USER_CHECK_PASS_TYPE, accountMap(), "加载中", new OnStatusSucc() {
				@Override
				public void onSucc(Map<String, Object> dataMap) {
					// The reply carries phone and question flags; "1" shows that way's button and
					// any other value hides it, e.g. phone=1, question=0 leaves only the phone
					// button.
					btnWayPhone.setVisibility("1".equals(dataMap.get("phone").toString()) ? View.VISIBLE : View.GONE);
					btnWayQuestion.setVisibility("1".equals(dataMap.get("question").toString()) ? View.VISIBLE : View.GONE);
					toNextView(stepWayView);
				}
			});
		}
	}

	private void getMyQuestion() {
		post(SdkUrl.USER_GET_MY_QUESTION, accountMap(), "加载中", new OnStatusSucc() {
			@Override
			public void onSucc(Map<String, Object> dataMap) {
				// The question text comes from the status-1 reply, and the panel switches only
				// after it is filled in.
				txtQuestion.setText(dataMap.get("question").toString());
				verifyView = stepQuestionView;
				toNextView(stepQuestionView);
			}
		});
	}

	private void authPhoneCode() {
		String code = edtCode.getText().toString();
		// formatPhoneCode shows its own feedback on a bad code, and nothing is sent in that case.
		if (Utils.getInstance().formatPhoneCode(mActivity, code)) {
			Map<String, String> postMap = accountMap();
			postMap.put("code", code);
			post(SdkUrl.USER_PASS_AUTH_PHONE, postMap, "正在验证", toPasswordView());
		}
	}

	private void checkAnswer() {
		String answer = edtAnswer.getText().toString();
		if (TextUtils.isEmpty(answer)) {
			Utils.getInstance().toast(mActivity, "请输入密保答案");
			return;
		}
		Map<String, String> postMap = accountMap();
		postMap.put("answer", answer);
		post(SdkUrl.USER_CHECK_QUESTION, postMap, "正在验证", toPasswordView());
	}

	/**
	 * Shared success callback of both verification paths: the password panel appears only when the
	 * server answers status 1.
	 */
	private OnStatusSucc toPasswordView() {
		return new OnStatusSucc() {
			@Override
			public void onSucc(Map<String, Object> dataMap) {
				toNextView(stepPasswordView);
			}
		};
	}

	private void setPassword() {
		final String password = edtPassword.getText().toString();
		// The new password must pass formatPass and match the repeat field through formatPassAgain
		// before anything is sent.
		if (Utils.getInstance().formatPass(mActivity, password)
				&& Utils.getInstance().formatPassAgain(mActivity, password, edtPasswordAgain.getText().toString())) {
			Map<String, String> postMap = accountMap();
			// Only the authEncode result goes to the server, while the plain text stays in
			// password for saveAccountLocal below.
			postMap.put("password", new MD5Encode().authEncode(password, null));
			post(SdkUrl.USER_PASS_SET_PASS, postMap, "正在设置密码", new OnStatusSucc() {
				@Override
				public void onSucc(Map<String, Object> dataMap) {
					Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
					// Saves the account with the new password through LoginSucc, then finishes the
					// hosting activity, which ends the wizard.
					LoginSucc.getInstance().saveAccountLocal(mActivity, account, password);
					mActivity.finish();
				}
			});
		}
	}

	/**
	 * A new map is built on every call, holding only the account, so callers can add their step's
	 * field without affecting other requests.
	 */
	private Map<String, String> accountMap() {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("account", account);
		return postMap;
	}

	/**
	 * 提交请求：成功交给succ处理(为null时提示服务器消息)，失败提示服务器消息
	 */
	private void post(String url, Map<String, String> postMap, String progress, final OnStatusSucc succ) {
		// With no network checkNet returns false, and then no progress is shown and nothing is
		// sent.
		if (Utils.getInstance().checkNet(mActivity)) {
			Utils.getInstance().showProgress(mActivity, progress);
			TwitterRestUserClient.post(url, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
							// The body is decoded as JSON before the status code is looked at;
							// only a 200 reply is acted on.
							Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
							if (statusCode == 200) {
								int status = Integer.parseInt(dataMap.get("status").toString());
								// Status 1 with a callback runs the callback; any other status, or
								// status 1 without a callback, shows the server's msg.
								if (status == 1 && succ != null) {
									succ.onSucc(dataMap);
								} else {
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								}
							}
						}
					});
		}
	}

	/**
	 * 转换其他步骤
	 */
	private void toNextView(View toView) {
		// Asking for the panel already shown does nothing; otherwise the old panel becomes GONE,
		// the new one VISIBLE, and it becomes current.
		if (this.postionView != toView) {
			this.postionView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
			this.postionView = toView;
		}
	}

	/**
	 * 返回键：返回上一步，在第一步时关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is always consumed: the account step closes the activity, the way step returns
		// to account, the password step returns to verifyView, and either verification panel
		// returns to the way step.
		if (postionView == stepAccountView) {
			mActivity.finish();
		} else if (postionView == stepWayView) {
			toNextView(stepAccountView);
		} else if (postionView == stepPasswordView) {
			toNextView(verifyView);
		} else {
			toNextView(stepWayView);
		}
		return true;
	}
}
