/*
 * Adapts the Baidu game SDK to IPlatformSdk: init, login, pay, logout, float view and exit call
 * through to BDGameSDK and report back to the caller's listener with numeric codes.
 * initPlatformSdk must run first, because it stores the activity that onBellaLioInitComplete uses
 * and loads baidu.ini. The app ID and key from that file configure init, and pay puts the secret
 * key in each order's extra info. A successful login registers session-invalid and account-switch
 * listeners. The session-invalid listener reports through the listener from setOnLogoutListener,
 * and the account-switch listener reports through the login listener.
 */
package com.bellalio.game.sdk.platform.baidu;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;

import java.io.IOException;

public class BaiDuSdkImp implements IPlatformSdk {
	private BaiDuSDKLifecycleImp mBaiDuSDKLifecycle;
	private Activity mActivity;
	/**
	 * Set only through setOnLogoutListener; while it is null, session-invalid events are dropped.
	 */
	private SDKCallBackListener mOnLogoutListener;
	public BaiDuSdkImp(Activity activity) {
		mBaiDuSDKLifecycle = new BaiDuSDKLifecycleImp(activity);
	}
	@Override
	public void initPlatformSdk(final Activity activity,BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		// onBellaLioInitComplete uses mActivity, so this init must run first.
		mActivity=activity;
		try {
			// Fills the BaiDuData static fields read just below; an IOException here is only
			// printed.
			BaiDuData.getBaiDuData(mActivity);
		} catch (IOException e1) {
			
			e1.printStackTrace();
		}
		
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(BaiDuData.baiduAppID);
		mBDGameSDKSetting.setAppKey(BaiDuData.baiduAppKey);
		if(bellalioSdkSetting.isDEBUG()) {
			mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
		}else {
			mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		}
		// Orientation comes from SdkManager's global setting via Utils, while the preference below
		// is taken from the bellalioSdkSetting argument.
		mBDGameSDKSetting.setOrientation(Utils.getOrientation());
		
		//保存方向
		if(bellalioSdkSetting.getOrientation() == 1) {
			// Saved under ORIENTATION as 1 when the setting is 1, and as 0 for any other value.
			PreferenceHelper.setIntValue(mActivity.getBaseContext(), "ORIENTATION", 1);
		}else {
			PreferenceHelper.setIntValue(mActivity.getBaseContext(), "ORIENTATION", 0);
		}
		
		BDGameSDK.init(mActivity, mBDGameSDKSetting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Baidu result 0 maps to platform code 1, and any other result maps to 2.
				switch(resultCode) {
					case 0:
						platformCallBackListener.callBack(1, "百度SDK初始化成功");
						break;
					default:
						platformCallBackListener.callBack(2, "百度SDK初始化失败");
				}	
			}
	    });
	}

	@Override
	public void loginPlatformSdk(Activity activity,BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
		
		/**
		 * IResponse接口里的第一个参数表示错误码
		 */
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {

					case 0:
					// 登录成功，且当前处于登录状态，可通过BDGameSDK.isLogined()再次确认
					// BDGameSDK.getLoginUid()的值可获取到uid
						if (BDGameSDK.isLogined()) {
							// Code 3 carries the Baidu uid as its message, and the session and
							// account-switch listeners are registered only after it is sent.
							String  baiduUid = BDGameSDK.getLoginUid();
							platformCallBackListener.callBack(3, baiduUid);  
							
							setSessionInvalidListener();
							setSuspendWindowChangeAccountListener(platformCallBackListener);
							
						} else {
							platformCallBackListener.callBack(5, "榴莲监测百度SDK未登录");  
						}
						break;
				
					// Result -20 becomes code 4. Every other non-zero result becomes code 5, with
					// the result code, description and extra data in the message.
					case -20:
						// User 取消登录
						platformCallBackListener.callBack(4, "用户取消登录");  
						break;
						
					default:
						// 其它错误码代表登录失败，可通过resultDesc查看登陆失败描述
						platformCallBackListener.callBack(5, "百度登录失败[resultCode="+resultCode+";resultDesc="+resultDesc+";extraData="+extraData+"]");  
						break;
					}
			}
		});
	}
	
	@Override
	public void onBellaLioInitComplete(Activity activity,BellalioSdkSetting bellalioSdkSetting) {
		//未开启锁定登录渠道时，获取公告
		if(bellalioSdkSetting.getLockLoginCannelStatus()!=1) {
			// Skipped when the lock-login-channel status is 1; it passes the activity saved by
			// init, not the argument.
			BDGameSDK.getAnnouncementInfo(mActivity);
		}
	}
	
	@Override
	public void logout() {
		BDGameSDK.logout();
	}

	@Override
	public void payPlatformSdk(Activity activity,PayData payData, BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		/**
		 * 构造PayOrderInfo
		 */
		PayOrderInfo payOrderInfo = buildOrderInfo(
				payData.getBellalioOrderNum(), payData.getMoney(), payData.getProductName(), BaiDuData.baiduSecretKey);
		
		if(payOrderInfo == null) {
			platformCallBackListener.callBack(8, "支付失败,百度充值数据为空");  
			return;
		}
		
		BDGameSDK.pay(payOrderInfo, "http://test.pay.game.example:8081/index.php/sdk/baidu/notify", new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				// Results 0, -30, -31 and -32 map to codes 6 through 9, and any other result sends
				// no callback.
				switch (resultCode) {
				case 0:
					platformCallBackListener.callBack(6, "支付成功:"+resultDesc);  
					break;
				
				case -30:
					platformCallBackListener.callBack(7, "支付取消");  
					break;
					
				case -31:
					platformCallBackListener.callBack(8, "支付失败");  
					break;
				case -32:
					platformCallBackListener.callBack(9, "订单已经提交，支付结果未知");  
					break;
				}
				
			}
		});
	}
	
	/**
	 * 创建订单
	 * @param custom
	 * @param goodsPrice
	 * @param goodsName
	 * @param exInfo
	 */
	private PayOrderInfo buildOrderInfo(String custom, float goodsPrice,
			String goodsName, String exInfo) {

		// 商品总计金额单位为分，元转分
		int price=Math.round(goodsPrice*100);
			// The order takes the game's order number as the cooperator serial, the product name,
			// a fixed ratio of 1 and the exInfo argument, which payPlatformSdk fills with the
			// Baidu secret key.
			int ratio = 1;	
			PayOrderInfo payOrderInfo = new PayOrderInfo();	
			payOrderInfo.setCooperatorOrderSerial(custom);	
			payOrderInfo.setProductName(goodsName);
			// The price goes from yuan to cents, so 6.5 becomes 650, rounded to the nearest cent.
			payOrderInfo.setTotalPriceCent(price);	
			payOrderInfo.setRatio(ratio);	
			payOrderInfo.setExtInfo(exInfo);
			return payOrderInfo;
	}
	
	@Override
	public void showFloatView(Activity activity) {
		BDGameSDK.showFloatView(activity);
	}

	@Override
	public void closeFloatView(Activity activity) {
		BDGameSDK.closeFloatView(activity);
	}
	

	private void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Only result 0 sends code 215. The field is read when the event fires, so a
				// listener set after login still receives it.
				if(mOnLogoutListener!=null) {
					switch (resultCode) {
						case 0:
							//会话失效时通知登出
		    				mOnLogoutListener.callBack(215, "账号登出");
							break;
					}
				}
			}
		});
	}
	
	
	//setSuspendWindowChangeAccountListener接受用户在暂停窗里点击了“切换账号”并切换成功时通知CP。
	private void setSuspendWindowChangeAccountListener(final PlatformCallBackListener platformCallBackListener) {
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Case 0 falls through into default, which only breaks. Codes 3 or 5 go to the
				// same listener passed at login.
				switch (resultCode) {
					case 0:
						if (BDGameSDK.isLogined()) {
							String baiduUid = BDGameSDK.getLoginUid();
							platformCallBackListener.callBack(3, baiduUid);
						} else {
							platformCallBackListener.callBack(5, "榴莲监测百度SDK未登录");	
						}
					default:
	    				break;
					}
				
				}
		});
	}
	
	@Override
	public void exitGame(Activity activity,final SDKCallBackListener onExitGameListener) {
		// 通知SDK，退出游戏。
	    BDGameSDK.gameExit(activity, new OnGameExitListener() {
		    
	       @Override
	       public void onGameExit() {
	    	   // Code 0 with a null message is sent once the SDK calls onGameExit.
	    	   onExitGameListener.callBack(0, null);  
	       }
	    });
	}

	@Override
	public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
		mOnLogoutListener = onLogoutListener;
	}
	@Override
	public IPlatformSdkLifecycle getLifecycle() {
		return mBaiDuSDKLifecycle;
	}
	
}
