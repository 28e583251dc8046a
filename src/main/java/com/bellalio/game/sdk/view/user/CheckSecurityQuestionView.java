/*
 * Identity-check step based on the account's security question. Building the view at once fetches
 * the logged-in user's question and shows it. Submitting posts the typed answer, and status 1
 * opens SDKActivity at the caller's nextPosition with the same title before finishing. A failure
 * on either request toasts the server's msg and leaves the screen as it is.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回答密保问题，通过后进入下一界面
 */
public class CheckSecurityQuestionView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder jsonObjectCoder;
	private String title;
	private int nextPosition;

	private View convertMainView;
	private TextView txtQuestion;
	private EditText edtAnswer;
	private Button btnSubmit;

	/**
	 * Takes nextPosition before title, the opposite order from CheckPasswordView and
	 * CheckPhoneView, so callers must match this signature.
	 */
	public CheckSecurityQuestionView(Activity activity, int nextPosition, String title) {
		super(activity);
		this.mActivity = activity;
		this.title = title;
		this.nextPosition = nextPosition;
		this.jsonObjectCoder = new JsonObjectCoder();

		this.init();
	}

	private void init() {
		this.convertMainView = LayoutInflater.from(mActivity).inflate(
				UtilResources.getLayoutId(mActivity, "ll_user_check_question"), this, false);
		this.addView(convertMainView);
		if (title != null) {
			((TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_title"))).setText(title);
		}
		this.txtQuestion = (TextView) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_txt_question"));
		this.edtAnswer = (EditText) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_edt_answer"));
		this.btnSubmit = (Button) convertMainView.findViewById(UtilResources.getId(mActivity, "ll_user_btn_submit"));
		btnSubmit.setOnClickListener(this);

		// Fetched during construction, so the question label keeps its layout default until the
		// reply arrives, or for good if the network check fails.
		getMyQuestion();
	}

	@Override
	public void onClick(View v) {
		if (v == btnSubmit) {
			checkAnswer();
		}
	}

	/**
	 * 获取自己的密保问题
	 */
	private void getMyQuestion() {
		if (Utils.getInstance().checkNet(mActivity)) {
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));

			Utils.getInstance().showProgress(mActivity, "加载中");
			TwitterRestUserClient.post(SdkUrl.USER_GET_MY_QUESTION, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
							Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
							if (statusCode == 200) {
								int status = Integer.parseInt(dataMap.get("status").toString());
								if (status == 1) {
									// Only a status of 1 fills in the question. Otherwise the
									// label keeps its default text and the msg is shown.
									txtQuestion.setText(dataMap.get("question").toString());
								} else {
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								}
							}
						}
					});
		}
	}

	/**
	 * 验证密保答案
	 */
	private void checkAnswer() {
		if (Utils.getInstance().checkNet(mActivity)) {
			String answer = edtAnswer.getText().toString();
			// An empty answer is the only local check. It shows a prompt and returns before any
			// progress indicator or request, and no Utils format helper is used.
			if (TextUtils.isEmpty(answer)) {
				Utils.getInstance().toast(mActivity, "请输入密保答案");
				return;
			}
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
			// The answer is posted as typed, with no encoding or trimming.
			postMap.put("answer", answer);

			Utils.getInstance().showProgress(mActivity, "正在验证");
			TwitterRestUserClient.post(SdkUrl.USER_CHECK_QUESTION, new FetchSdkUrlParams(mActivity).fetchParams(postMap),
					new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
							Map<String, Object> dataMap = (Map<String, Object>) jsonObjectCoder.decode(new String(response), null);
							if (statusCode == 200) {
								int status = Integer.parseInt(dataMap.get("status").toString());
								if (status == 1) {
									// Next position 0 is passed on, and finish() removes this
									// screen so back does not return to the question.
									CenterUserView.open(mActivity, nextPosition, title, 0);
									mActivity.finish();
								} else {
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								}
							}
						}
					});
		}
	}
}
