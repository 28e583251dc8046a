/*
 * Runs the SDK's login screen inside an SdkDialog, switching among three panels: account login,
 * phone-code login and the result of a one-key registration. Each action checks the network,
 * validates input through Utils and posts to a backend path. Each response is decoded from JSON
 * and branches on its "status" field, and every success path ends in onLoginSuccess, which passes
 * a LoginData to LoginSucc. Saved login histories load on a worker thread, and a handler then
 * prefills the form and enables the submit and history buttons. Dismissing the dialog always
 * finishes the host activity.
 */
package com.bellalio.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.bellalio.game.sdk.widget.SelectHistoriesUserDialog;
import com.bellalio.game.sdk.widget.SlipSwitch;
import com.bellalio.game.sdk.widget.listener.LoginDialogBackImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录数据视图
 */
@SuppressLint("HandlerLeak")
public class LoginMainView extends RelativeLayout implements View.OnClickListener, SlipSwitch.OnSwitchListener {
	/**
	 * Host activity; used for inflation, resource lookups, toasts and the follow-up SDKActivity,
	 * and finished when the dialog is dismissed.
	 */
	private Activity mActivity;
	/**
	 * Encoder and decoder instances are shared by every request made from this view.
	 */
	private MD5Encode md5Encode;
	private JsonObjectCoder jsonObjectCoder;

	// 显隐选择历史记录
	private LinearLayout laySelectName;
	/**
	 * Dialog that hosts this view; init installs its back and dismiss listeners.
	 */
	private SdkDialog mSdkDialog;
	// 转换数据视图
	public View convertMainView;

	// 登录主类型
	private TextView txtMainTile;
	/**
	 * Account-login panel and its fields; postionView starts here, so this is the first panel
	 * shown.
	 */
	public View contentLoginUserView;
	private EditText edtLoginuserUsername, edtLoginuserPassword;
	private Button btnLoginuserSubmit;
	private ImageView imgLoginuserOther;// 手机登录
	private TextView txtLoginuserToRegister;// 去到注册
	private TextView mTvVersionName;// sdk版本
	private SlipSwitch passwordSlipSwitch;
	private LinearLayout layForgetPass;

	/**
	 * Phone-login panel; its send button is disabled while the resend countdown runs.
	 */
	public View contentLoginPhoneView;
	private EditText edtLoginPhone, edtPhoneVerify;
	private LinearLayout layPhoneSend;
	private TextView txtPhoneResend;
	private Button btnLoginPhoneSubmit;
	private ImageView imgPhoneToLoginUser;// 返回帐号登录
	private TextView txtToRegister;// 去到注册
	// 倒计时
	private int recLen = 60;

	/**
	 * Panel shown after a one-key registration, with the generated account and an editable
	 * password.
	 */
	public View contentRegisterSuccView;
	private TextView txtResSuccAccount;
	private EditText edtResSuccPass;
	private Button btnRegisterSuccToGame;
	private LinearLayout layResSuccUpdatePass;
	// 更改密码返回数据
	private Map<String, Object> loginSuccSignDataMap;

	// 记录当前视图位置
	public View postionView;

	/**
	 * Created in init on the constructing thread; handler receives the "histories loaded" message
	 * and selectHandler receives an account picked from the history dialog.
	 */
	private Handler handler;
	private Handler selectHandler;

	/**
	 * Written by the worker thread in HistoriesRunnable and read on the handler's thread only
	 * after message 1 arrives; stays null if loading throws.
	 */
	private List<LoginHistory> loginHistories;
	/**
	 * Set true just before a successful login is handed off, so the dismiss listener does not
	 * report the dismissal as a cancel.
	 */
	private boolean isLoginDialogAutoCancel = false;
	/** 重新获取验证码定时处理器 */
	final Handler resendHandler = new Handler() {
		// Runs the resend countdown one tick per second. getPhoneSms posts the first tick, and
		// recLen goes 60 → 59 → … → 1 with the label updated each time. At 0 the label and
		// clickability are restored, for 60 ticks in all.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					// Decrement before display, so the first label shown reads 59 rather than 60.
					recLen--;
					txtPhoneResend.setText(new StringBuilder().append(recLen).append("秒后" + "重试").toString());
					// Re-post only while time remains; this self-scheduling is the only thing that
					// keeps the countdown running.
					if (recLen > 0) {
						Message message = resendHandler.obtainMessage(1);
						resendHandler.sendMessageDelayed(message, 1000);
					} else {
						txtPhoneResend.setText("获取验证码");
						layPhoneSend.setClickable(true);
						// Reset so the next successful send starts again from 60.
						recLen = 60;
					}
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Needs a live Activity for inflation and navigation, and a dialog that has not yet been shown
	 * with other listeners, since init replaces its back and dismiss listeners.
	 */
	public LoginMainView(Activity activity, SdkDialog sdkDialog) {
		// The superclass gets the application context, but the layout is inflated with mActivity
		// in init.
		super(activity.getApplicationContext());
		this.mActivity = activity;
		this.mSdkDialog = sdkDialog;

		this.md5Encode = new MD5Encode();
		this.jsonObjectCoder = new JsonObjectCoder();

		// Runs after the encoder and decoder are created, because init wires listeners whose
		// callbacks use them.
		this.init();
	}

	/**
	 * Inflates the layout, looks up views by resource name through UtilResources, and wires the
	 * click listeners. It sets the starting panel and installs the dialog listeners, then starts
	 * the history load. The account submit button and history selector are not wired here but in
	 * HistoriesHandler.
	 */
	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_login_main"), null);
		this.addView(convertMainView);
		this.txtMainTile = (TextView) convertMainView
				.findViewById(UtilResources.getId(mActivity, "ll_txt_login_title"));

		this.contentLoginUserView = convertMainView
				.findViewById(UtilResources.getId(mActivity, "ll_content_user_login"));
		this.edtLoginuserUsername = (EditText) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_edt_login_user_username"));
		this.edtLoginuserPassword = (EditText) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_edt_login_user_password"));
		this.btnLoginuserSubmit = (Button) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_btn_login_user_submit"));
		this.imgLoginuserOther = (ImageView) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_img_login_user_other"));
		this.txtLoginuserToRegister = (TextView) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_txt_login_user_to_register"));
		this.passwordSlipSwitch = (SlipSwitch) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_password_switch"));

		this.mTvVersionName = (TextView) convertMainView
				.findViewById(UtilResources.getId(mActivity, "ll_login_versionName"));
		// Shows the SDK version constant beneath the form.
		this.mTvVersionName.setText(SdkManager.SDK_VERSION_NAME);

		passwordSlipSwitch.setImageResource(UtilResources.getDrawableId(mActivity, "ll_slipswitch_on"),
				UtilResources.getDrawableId(mActivity, "ll_slipswitch_off"));
		// The show-password switch is visible only while the password field holds text; it hides
		// again when the field is cleared.
		edtLoginuserPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					passwordSlipSwitch.setVisibility(View.VISIBLE);
				} else {
					passwordSlipSwitch.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Switching changes the password field's input type; see onSwitched.
		passwordSlipSwitch.setOnSwitchListener(this);
		imgLoginuserOther.setOnClickListener(this);
		txtLoginuserToRegister.setOnClickListener(this);

		this.laySelectName = (LinearLayout) contentLoginUserView
				.findViewById(UtilResources.getId(mActivity, "ll_select_name"));
		this.layForgetPass = (LinearLayout) contentLoginUserView.findViewById(UtilResources.getId(mActivity, "ll_forget_pass"));
		layForgetPass.setOnClickListener(this);

		this.contentLoginPhoneView = convertMainView
				.findViewById(UtilResources.getId(mActivity, "ll_content_phone_login"));
		this.edtLoginPhone = (EditText) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_edt_login_phone"));
		this.layPhoneSend = (LinearLayout) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_lay_phone_resend"));
		this.txtPhoneResend = (TextView) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_txt_phone_resend"));
		this.edtPhoneVerify = (EditText) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_edt_login_phone_verify"));
		this.btnLoginPhoneSubmit = (Button) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_btn_login_phone_submit"));
		this.imgPhoneToLoginUser = (ImageView) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_img_login_phone_other"));
		this.txtToRegister = (TextView) contentLoginPhoneView
				.findViewById(UtilResources.getId(mActivity, "ll_txt_login_phone_to_register"));
		// The phone panel's buttons are wired at once, unlike the account submit button.
		btnLoginPhoneSubmit.setOnClickListener(this);
		imgPhoneToLoginUser.setOnClickListener(this);
		txtToRegister.setOnClickListener(this);
		layPhoneSend.setOnClickListener(this);

		this.contentRegisterSuccView = convertMainView.findViewById(UtilResources.getId(mActivity,
				"ll_content_register_succ"));
		this.txtResSuccAccount = (TextView) contentRegisterSuccView.findViewById(UtilResources.getId(
				mActivity, "ll_txt_res_succ_account"));
		this.edtResSuccPass = (EditText) contentRegisterSuccView.findViewById(UtilResources.getId(
				mActivity, "ll_edt_res_succ_password"));
		this.btnRegisterSuccToGame = (Button) contentRegisterSuccView.findViewById(UtilResources.getId(
				mActivity, "ll_register_succ_to_game"));
		this.layResSuccUpdatePass = (LinearLayout) contentRegisterSuccView.findViewById(UtilResources
				.getId(mActivity, "ll_res_succ_update_pass"));
		btnRegisterSuccToGame.setOnClickListener(this);
		layResSuccUpdatePass.setOnClickListener(this);

		// The account panel is the initial position; toNextView hides whichever panel this points
		// to.
		this.postionView = contentLoginUserView;
		// Sets the title to match the starting panel.
		resiteTitleView(postionView);

		// 取消登录监听，设置返回事件监听
		mSdkDialog.setDialogBackListener(new LoginDialogBackImpl(this));
		// Any dismissal finishes the activity. Unless a login succeeded first, the login listener
		// is called with 212 and the cancel message.
		mSdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// False by default, so closing the dialog without logging in counts as a cancel.
				if (!isLoginDialogAutoCancel) {
					SdkManager.defaultSDK().getOnLoginListener().callBack(212, "取消登录");
				}
				mActivity.finish();
			}
		});

		// Both handlers must exist before the thread starts, because HistoriesRunnable reads
		// handler as soon as it runs.
		this.handler = new HistoriesHandler();
		this.selectHandler = new SelectHandler();

		// Loads histories off the calling thread; HistoriesHandler finishes the setup once they
		// are read.
		new Thread(new HistoriesRunnable()).start();
	}

	/**
	 * On shows the password as plain text; off restores the masked text-password input type.
	 */
	@Override
	public void onSwitched(boolean isSwitchOn) {
		if (isSwitchOn) {
			edtLoginuserPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			edtLoginuserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Routes clicks by identity against the stored views. The account submit button and the
	 * history selector reach this only after HistoriesHandler attaches them.
	 */
	@Override
	public void onClick(View v) {
		if (v == imgLoginuserOther) {
			toNextView(contentLoginPhoneView);
		} else if (v == txtLoginuserToRegister) {
			oneKeyRegister();
		} else if (v == layForgetPass) {
			// Opens SDKActivity with position 10 and passes along the username as typed, which may
			// be empty.
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra("KEY_POSITION", 10);
			intent.putExtra("KEY_POSITION_STRING", edtLoginuserUsername.getText().toString());
			mActivity.startActivity(intent);
		} else if (v == laySelectName) {
			// The dialog reports a selected account back through selectHandler.
			new SelectHistoriesUserDialog(mActivity, selectHandler, loginHistories).show();
		} else if (v == btnLoginuserSubmit) {
			doLoginUser();
		} else if (v == layPhoneSend) {
			getPhoneSms();
		} else if (v == btnLoginPhoneSubmit) {
			autoPhoneCode();
		} else if (v == imgPhoneToLoginUser) {
			toNextView(contentLoginUserView);
		} else if (v == txtToRegister) {
			oneKeyRegister();
		} else if (v == btnRegisterSuccToGame) {
			resUpdatePass();
		} else if (v == layResSuccUpdatePass) {
			edtResSuccPass.setText("");
		}
	}

	/**
	 * 用户登录
	 */
	private void doLoginUser() {
		// Stops quietly when there is no network or a Utils format check fails; those helpers
		// receive the activity and may show their own feedback. The password is sent encoded with
		// authEncode and a null key, while the plain text is kept for onLoginSuccess. Status 1
		// logs in, status -1 shows the server message, and any other status or non-200 code does
		// nothing further.
		if (Utils.getInstance().checkNet(mActivity)) {
			final String username = edtLoginuserUsername.getText().toString();
			final String password = edtLoginuserPassword.getText().toString();

			if (Utils.getInstance().formatUser(mActivity, username)) {
				if (Utils.getInstance().formatPass(mActivity, password)) {

					Map<String, String> postMap = new HashMap<String, String>();
					postMap.put("channel", SdkManager.getChannel());
					postMap.put("password", md5Encode.authEncode(password, null));
					postMap.put("username", username);

					Utils.getInstance().showProgress(mActivity, "正在登录");
					TwitterRestUserClient.post("/sdk/login", new FetchSdkUrlParams(mActivity).fetchParams(postMap),
							new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
								@Override
								public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
									// The body is decoded before the status code is checked, so
									// any response must be valid JSON of the expected shape.
									Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
									if (statusCode == 200) {
										// "status" must be present and parse as an int; a missing
										// field or a non-numeric value throws inside the callback.
										int status = Integer.parseInt(dataMap.get("status").toString());
										if (status == 1) {
											// 登录成功
											onLoginSuccess(dataMap, password);
										} else if (status == -1) {
											Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getPhoneSms() {
		// Requests an SMS code for a phone number that passes formatPhone. The resend countdown
		// starts only when the server returns status 1; otherwise the server message is toasted.
		final String phone = edtLoginPhone.getText().toString();
		if (Utils.getInstance().checkNet(mActivity)) {

			if (Utils.getInstance().formatPhone(mActivity, phone)) {

				Map<String, String> postMap = new HashMap<String, String>();
				postMap.put("phone", phone);

				Utils.getInstance().showProgress(mActivity, "正在获取验证码");
				TwitterRestUserClient.post("/sdk/login/get_phone_code",
						new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								if (statusCode == 200) {
									int status = Integer.parseInt(dataMap.get("status").toString());
									if (status == 1) {
										// 使用倒计时，发送重新发送短信指定秒数内，是不能够点击重新发送
										Message message = resendHandler.obtainMessage(1);
										// The first tick comes one second after a successful
										// request.
										resendHandler.sendMessageDelayed(message, 1000);
										// Blocks repeat requests until the countdown reaches 0 and
										// the handler makes the button clickable again.
										layPhoneSend.setClickable(false);
									} else {
										Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 手机登录
	 */
	private void autoPhoneCode() {
		// Logs in with a phone number and SMS code, after checking the network and the format of
		// both values. On status 1 the server also returns a password, which is decoded with a
		// null key and passed on with the rest of the login data.
		final String phone = edtLoginPhone.getText().toString();
		final String code = edtPhoneVerify.getText().toString();
		if (Utils.getInstance().checkNet(mActivity)) {
			if (Utils.getInstance().formatPhone(mActivity, phone)) {
				if (Utils.getInstance().formatPhoneCode(mActivity, code)) {

					Map<String, String> postMap = new HashMap<String, String>();
					postMap.put("channel", SdkManager.getChannel());
					postMap.put("phone", phone);
					postMap.put("code", code);

					Utils.getInstance().showProgress(mActivity, "正在登录");
					TwitterRestUserClient.post("/sdk/login/auth_phone_code",
							new FetchSdkUrlParams(mActivity).fetchParams(postMap),
							new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
								@Override
								public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
									Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
									if (statusCode == 200) {
										int status = Integer.parseInt(dataMap.get("status").toString());
										if (status == 1) {
											// 登录成功
											String password = new MD5Decode().authcodeDecode(dataMap.get("password")
													.toString(), null);
											// The password decoded just above becomes part of
											// LoginData.
											onLoginSuccess(dataMap, password);
										} else {
											Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * 注册服调用
	 */
	private void oneKeyRegister() {

		// The request body has no fields of its own; only the parameters added by
		// FetchSdkUrlParams are sent.
		if (Utils.getInstance().checkNet(mActivity)) {

			Map<String, String> postMap = new HashMap<String, String>();

			Utils.getInstance().showProgress(mActivity, "账号注册中");
			TwitterRestUserClient.post("/sdk/regist2", new FetchSdkUrlParams(mActivity).fetchParams(postMap),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
							// Stored in a field rather than a local, because resUpdatePass later
							// reads its "password" and "userid".
							loginSuccSignDataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
							if (statusCode == 200) {
								int status = Integer.parseInt(loginSuccSignDataMap.get("status").toString());
								if (status == 1) {
									// 注册成功
									txtMainTile.setText("一键注册");
									// Fills the registration panel with the generated account and
									// its password decoded with a null key, so the user can keep
									// or edit it.
									txtResSuccAccount.setText(loginSuccSignDataMap.get("account").toString());
									edtResSuccPass.setText(new MD5Decode().authcodeDecode(loginSuccSignDataMap.get(
											"password").toString(), null));
									// Switches panels without changing the title; resiteTitleView
									// ignores this panel, so the "一键注册" text set above stays.
									toNextView(contentRegisterSuccView);
								} else {
									Utils.getInstance().toast(mActivity, loginSuccSignDataMap.get("msg").toString());
								}
							}
						}
					});
		}

	}

	/**
	 * 给电话验证码editText赋值
	 * 
	 * @param phoneCode
	 */
	public void setPhoneCode(String phoneCode) {
		// Public setter for the verification code field; it does nothing when the field has not
		// been created.
		if (edtPhoneVerify != null) {
			edtPhoneVerify.setText(phoneCode);
		}
	}

	/**
	 * 一键注册，成功后调用
	 */
	private void resUpdatePass() {
		// Finishes a one-key registration with the password currently in the field. It compares
		// that password with the one the registration returned: an unchanged "abc123" sends
		// isupdate "0", and any edit sends "1". The password is always sent encoded, along with
		// the stored userid. On status 1 the account is saved locally and the user is logged in.
		if (Utils.getInstance().checkNet(mActivity)) {
			final String password = edtResSuccPass.getText().toString();
			if (Utils.getInstance().formatPass(mActivity, password)) {
				// Relies on oneKeyRegister having filled loginSuccSignDataMap; the panel that
				// triggers this is shown only after that succeeds.
				String oldPass = new MD5Decode().authcodeDecode(loginSuccSignDataMap.get("password").toString(), null);
				Map<String, String> postMap = new HashMap<String, String>();
				if (password.equals(oldPass)) {// 未修改过密码
					postMap.put("isupdate", "0");
				} else {// 修改过密码
					postMap.put("isupdate", "1");
				}
				postMap.put("channel", SdkManager.getChannel());
				postMap.put("password", md5Encode.authEncode(password, null));
				// The userid comes from the registration response, not from this response.
				postMap.put("userid", loginSuccSignDataMap.get("userid").toString());

				Utils.getInstance().showProgress(mActivity, "登录中");
				TwitterRestUserClient.post("/sdk/regist2/update",
						new FetchSdkUrlParams(mActivity).fetchParams(postMap),
						new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
							@Override
							public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
								Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
								if (statusCode == 200) {
									int status = Integer.parseInt(dataMap.get("status").toString());
									if (status == 1) {
										// 注册成功
										LoginSucc.getInstance().saveAccountLocal(mActivity,
												dataMap.get("account").toString(), password);
										// Logs in with the plain-text password the user confirmed,
										// not the encoded one that was sent.
										onLoginSuccess(dataMap, password);
									} else {
										Utils.getInstance()
												.toast(mActivity, dataMap.get("msg").toString());
									}
								}
							}
						});

			}
		}
	}

	/**
	 * 登录成功
	 * 
	 * @param dataMap
	 */
	private void onLoginSuccess(Map<String, Object> dataMap, String password) {

		// Every key read here must be present in the response, or toString throws; the password is
		// passed in separately because each caller obtains it differently.
		LoginData loginData = new LoginData(dataMap.get("userid").toString(), dataMap.get("account").toString(),
				dataMap.get("gamename").toString(), password, dataMap.get("sign").toString());

		// Set before the hand-off so that any dismissal that follows is not reported as a cancel.
		isLoginDialogAutoCancel = true;
		LoginSucc.getInstance().succ(mActivity, mSdkDialog, loginData);
	}

	/**
	 * 重置标题视图
	 * @param toView
	 */
	private void resiteTitleView(View toView) {
		// Only the two login panels set a title; any other view leaves the current title
		// unchanged.
		if (toView == contentLoginPhoneView) {
			txtMainTile.setText(UtilResources.getStringId(mActivity, "ll_main_login_phone_text"));
		} else if (toView == contentLoginUserView) {
			txtMainTile.setText(UtilResources.getStringId(mActivity, "ll_main_login_user_text"));
		}
	}

	/**
	 * 转换其他布局
	 * 
	 * @param toView
	 *              (目标转换视图)
	 */
	private void toNextView(View toView) {
		// Does nothing when the target is already shown. Otherwise it hides the current panel,
		// shows the target, records it as the new position and updates the title.
		if (this.postionView != toView) {
			this.postionView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
			this.postionView = toView;
			resiteTitleView(this.postionView);
		}
	}

	/**
	 * 返回上一级目录
	 */
	public boolean backView() {
		// Always returns false, so this view never handles back presses itself.
		return false;
	}

	/**
	 * Completes init once histories are loaded: it attaches the account submit and history click
	 * listeners. When at least one history exists, it also fills the form from the first entry.
	 * Its password is decoded with the device id as the key, unlike the null key used for server
	 * responses.
	 */
	@SuppressLint("HandlerLeak")
	private class HistoriesHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					// Until this runs, tapping the account login button does nothing.
					btnLoginuserSubmit.setOnClickListener(LoginMainView.this);
					laySelectName.setOnClickListener(LoginMainView.this);
					// 默认设置
					if (loginHistories != null && loginHistories.size() > 0) {
						edtLoginuserUsername.setText(loginHistories.get(0).getAccount());
						// The first list entry prefills the form; its stored password needs the
						// device id to decode.
						edtLoginuserPassword.setText(new MD5Decode().authcodeDecode(loginHistories.get(0)
								.getPassword(), Utils.getInstance().getDeviceId(mActivity)));
					}
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Reads all saved login histories on the worker thread.
	 */
	private class HistoriesRunnable implements Runnable {
		@Override
		public void run() {
			try {
				loginHistories = new LoginHistoryService(mActivity).getAll();
			} catch (Exception e) {
				// A failure leaves loginHistories null; the handler then skips the prefill but
				// still enables the buttons.
				e.printStackTrace();
			}
			// Sent in every case, so the login button is always enabled, even when loading fails.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Fills both account fields with the values the history dialog put in the message bundle under
	 * "account" and "password", replacing whatever was typed.
	 */
	private class SelectHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			Bundle bundle = msg.getData();
			edtLoginuserUsername.setText(bundle.getString("account"));
			edtLoginuserPassword.setText(bundle.getString("password"));
		}
	}

}
