/*
 * Adapts UCGameSDK to IPlatformSdk and turns its callback codes into the listener codes this layer
 * uses: 1 or 2 for init, 3 with an account id, 4 for a cancelled login and 5 for a failed one,
 * then 9 completed, 7 cancelled and 8 failed for payment. initPlatformSdk must run first, since it
 * loads JiuYouData and records the debug flag that later picks the verification server. An SDK
 * login success alone does not finish login: loginGetAccountId posts the session id and only an
 * accountId reply yields code 3. Boolean fields carry state between asynchronous callbacks of one
 * flow.
 */
package com.bellalio.game.sdk.platform.jiuyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.cd.ll.game.common.CoreRestClient;
import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.Utils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 九游SDK实现
 */
public class JiuYouSdkImpl implements IPlatformSdk {

	/**
	 * Copied from the settings in initPlatformSdk; until then it stays false, so verification uses
	 * the production server.
	 */
	private boolean isDebug = false;
	/**
	 * Set when a pay callback reports code 0 with an order, so that a later -500 close of the
	 * payment UI counts as completion instead of cancellation.
	 */
	private boolean isJoinPay = false;
	/**
	 * Set on login code 0 so that a -600 arriving later in the same attempt is not reported as a
	 * cancel.
	 */
	private boolean isLoginSuccess = false;
	/**
	 * Every getLifecycle call returns this same instance.
	 */
	private JiuYouSDKLifecycleImp mJiuYouSDKLifecycle = new JiuYouSDKLifecycleImp();
	public JiuYouSdkImpl(Activity activity) {
		
	}
	
	@Override
	public void initPlatformSdk(Activity activity,
			BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		try {
			// Config must load first because the game id below, and the API key used for payment
			// and signing, come from it; a read failure reports code 2 and skips SDK setup
			// entirely.
			JiuYouData.initUCData(activity);
		} catch (IOException e) {
			e.printStackTrace();
			platformCallBackListener.callBack(2, "九游SDK初始化失败 Excp = " + e.toString());
			return;
		}
		GameParamInfo gpi = new GameParamInfo();
        gpi.setGameId(JiuYouData.jiuyouGameId);
        try {
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
           
            
            // Orientation 0 selects landscape; any other value, such as 1, selects portrait.
            UCOrientation orientation =(bellalioSdkSetting.getOrientation()==0)
            		?UCOrientation.LANDSCAPE:UCOrientation.PORTRAIT;
            // 设置横竖屏
            UCGameSDK.defaultSDK().setOrientation(orientation);

            isDebug = bellalioSdkSetting.isDEBUG();

            
            
           // 初始化SDK 
           			
            UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.ERROR, isDebug, gpi, new UCCallbackListener<String>() {
            	@Override
            	public void callback(int code, String msg) {
            		// Only code 0 counts as success; every other code is reported as 2 and the SDK
            		// message is dropped.
            		switch (code) {
					case 0:
						platformCallBackListener.callBack(1, "九游SDK初始化成功");
						break;
					default:
						platformCallBackListener.callBack(2, "九游SDK初始化失败");
						break;
					}
				}
			});
        } catch (UCCallbackListenerNullException e) {
        	Log.e(SdkManager.BellaLioTag, "JiuYouSdkImpl initPlatformSdk() Excp = " + e.toString());
        	platformCallBackListener.callBack(2, "九游SDK初始化失败 Excp = " + e.toString());
        }
	}

	@Override
	public void loginPlatformSdk(final Activity activity,
			BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		// Reset on each attempt so that a success from an earlier login cannot suppress this
		// attempt's cancel report.
		isLoginSuccess = false;
  
		try {
			UCGameSDK.defaultSDK().login(activity, new UCCallbackListener<String>() {
			    public void callback(int code, String msg) {
			    	switch (code) {
					case 0: {
						//登录成功 
						isLoginSuccess = true;
						// Code 0 only means the SDK accepted the user; the listener hears 3 or 5
						// once the session id has been checked.
						loginGetAccountId(activity, UCGameSDK.defaultSDK().getSid(), platformCallBackListener);
					}
						break;
			    		
					// -600 is taken as the login UI closing: after a success it is ignored,
					// otherwise it becomes cancel code 4.
					case 	-600:
						if (!isLoginSuccess) {
							platformCallBackListener.callBack(4, "取消登录");
						}
						break;
					default:
						// Any other code, for example -10 with message x, reports code 5 with both
						// values embedded in the text.
						platformCallBackListener.callBack(5, String.format("九游登录失败 [code=%d _ msg=%s]", code, msg));
						break;
					}
			    }
			});
		} catch (UCCallbackListenerNullException e) {
			Log.e(SdkManager.BellaLioTag, "JiuYouSdkImpl loginPlatformSdk() Excp "+e.toString());
			platformCallBackListener.callBack(5, "九游登录失败 Excp = " + e.toString());
		}
	}

	@Override
	public void payPlatformSdk(Activity activity, PayData payData,
			BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		// Cleared at the start of each payment so that an order placed by a previous payment
		// cannot make this one look completed.
		isJoinPay = false;
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAmount(payData.getMoney());
		pInfo.setTransactionNumCP(payData.getBellalioOrderNum());
		pInfo.setCustomInfo(JiuYouData.jiuyouApiKey);
		try {
			UCGameSDK.defaultSDK().pay(activity.getApplicationContext(), pInfo, new UCCallbackListener<OrderInfo>() {
				public void callback(int statudcode, OrderInfo orderInfo) {
	                switch (statudcode) {
	                    // Code 0 only marks that an order exists and sends nothing yet; the
	                    // outcome is decided when the payment UI closes.
	                    case 0: {
	                        if (orderInfo != null) {
	                            isJoinPay = true;
	                        }
	                    }
	                        break;
	                    // -500 is taken as the payment UI closing: after code 0 with an order it
	                    // clears the flag and reports 9 with no message, otherwise it reports
	                    // cancel code 7.
	                    case -500:
	                    	// 下单成功后退出支付界面视为支付完成
	                    	if (isJoinPay) {
	                    		isJoinPay = false;
	                    		platformCallBackListener.callBack(9, null);
	                    	}else {
	                    		
	                    		platformCallBackListener.callBack(7, "支付取消");
							}
	                        break;
	                    default:
	                    	platformCallBackListener.callBack(8, "九游支付失败 statudcode="+statudcode);
	                        break;
	                }
	            }
	        });
		} catch (UCCallbackListenerNullException e) {
			Log.e(SdkManager.BellaLioTag, "JiuYouSdkImpl payPlatformSdk() Excp "+e.toString());
			platformCallBackListener.callBack(8, "九游支付失败 Excp = " + e.toString());
		}
	}
	
	@Override
	public void onBellaLioInitComplete(Activity activity,
			BellalioSdkSetting bellalioSdkSetting) {
		
	}

	@Override
	public void logout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			Log.e(SdkManager.BellaLioTag, "JiuYouSdkImpl logout() Excp "+e.toString());
		}
	}

	@Override
	public void showFloatView(Activity activity) {
		try {
			// The creation result is only logged; showFloatButton runs regardless, and an
			// exception from either call is logged, not passed on.
			UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
			    public void callback(int code, String msg) {
			        Log.d(SdkManager.BellaLioTag, "JiuYouSdkImpl showFloatView() -> createFloatButton() "+code+" _ "+msg);
			    }
			});
			UCGameSDK.defaultSDK().showFloatButton(activity, 100.0, 50.0, true);
		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag, "JiuYouSdkImpl showFloatView() Excp = "+e.toString());
		}
	}
	
	@Override
	public void closeFloatView(Activity activity) {
		UCGameSDK.defaultSDK().destoryFloatButton(activity);
	}

	@Override
	public void exitGame(Activity activity, SDKCallBackListener onExitGameListener) {
		// Reports code 0 at once; nothing is shown here and the activity is unused.
		onExitGameListener.callBack(0, null);
	}

	/**
	 * The listener is not stored, so nothing here ever calls it.
	 */
	@Override
	public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
		
	}

	@Override
	public IPlatformSdkLifecycle getLifecycle() {
		return mJiuYouSDKLifecycle;
	}
	
	/**
	 * 九游登录后校验sid，获取accountId
	 */
	private void loginGetAccountId(Activity activity, String sid, final PlatformCallBackListener platformCallBackListener) {
		// Every path below dismisses this indicator: the early return on a JSON failure and both
		// HTTP handlers.
		Utils.getInstance().showProgress(activity, "加载中");
		String url;
		// The debug flag from initPlatformSdk picks the test verification server; otherwise
		// production is used.
		if (isDebug) {
			url = "http://sdk.test4.g.uc.cn/cp/account.verifySession";
		}else {
			url = "http://sdk.g.uc.cn/cp/account.verifySession";
		}
		String jsonStr;
		try {
			
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", System.currentTimeMillis());
			JSONObject dataJsonObj = new JSONObject();
			dataJsonObj.put("sid", sid);
			jsonObj.put("data", dataJsonObj);
			JSONObject gameJsonObj = new JSONObject();
			gameJsonObj.put("gameId", JiuYouData.jiuyouGameId);
			jsonObj.put("game", gameJsonObj);
			// The signature is the MD5 of "sid=" plus the sid plus the API key with no separator;
			// for sid abc and key k the input is "sid=abck".
			jsonObj.put("sign", Md5.MD5("sid="+sid+JiuYouData.jiuyouApiKey));
			
			jsonStr = jsonObj.toString();
		} catch (Exception e) {
			Utils.getInstance().dissmissProgress();
			platformCallBackListener.callBack(5, "账号验证失败(1) Excp : " + e.toString());
			return;
		}
		// The POST is asynchronous, so this method returns at once and the handler below delivers
		// code 3 or 5.
		CoreRestClient.executePostJson(url, jsonStr, new SdkAsyncHttpStandardResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers,
					byte[] response) {
				Utils.getInstance().dissmissProgress();
				String errorMsg;
				// A null or empty body skips parsing and falls through to the generic failure.
				if (response != null && response.length>0) {
					try {
						JSONObject retJsonObject = new JSONObject(new String(response));
						JSONObject stateJsonObject = retJsonObject.getJSONObject("state");
						int code = stateJsonObject.optInt("code");
						// Only state code 1 counts as a valid session; any other code is reported
						// together with the server's msg.
						if (code == 1) {
							String accountId = retJsonObject.getJSONObject("data").optString("accountId");
							// An empty accountId counts as a failure even when the state code is
							// 1.
							if (!TextUtils.isEmpty(accountId)) {
								platformCallBackListener.callBack(3, accountId);
								return;
							}else {
								errorMsg = "账号验证失败 accountId is null";
							}
						}else{
							errorMsg = "账号验证失败 code="+code+" _ msg="+stateJsonObject.optString("msg");
						}
					} catch (Exception e) {
						// A body that is not JSON, or one missing the state or data object, ends
						// up here.
						errorMsg = "账号验证失败(2) Excp : " + e.toString();
					}
				}else{
					errorMsg = "账号验证失败";
				}
				// All the non-success paths above meet in this single code 5 callback.
				platformCallBackListener.callBack(5, errorMsg);
			}
			
			@Override
			public void onFailure(int statusCode, Map<String, String> headers,
					byte[] responseBody, Throwable error) {
				Utils.getInstance().dissmissProgress();
				// On HTTP failure the raw body text follows the colon, or nothing does when there
				// is no body.
				platformCallBackListener.callBack(5, "账号验证失败:" + (responseBody != null ? new String(responseBody) : ""));
			}
		});
		
	}
}
