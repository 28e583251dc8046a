/*
 * Runs startup for the configured platform, then shows the SDK's own init dialog, whose completion
 * goes to OnBellaLioInitCompleteListener. For "yingyongbao" it loads MSDK data and initialises
 * MSDK directly, and for other platforms it calls the adapter's initPlatformSdk. When the platform
 * shows its own start page, the dialog waits until the adapter reports code 1 through
 * mPlatformCallBackListener; otherwise it is shown at once. Code 2 on the PlatformConstant.BAIDU
 * platform finishes the activity instead.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.view.InitView;
import com.bellalio.game.sdk.view.tencent.TencentData;
import com.bellalio.game.sdk.view.tencent.TencentLoginMainView;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.io.IOException;

public class PlatformInit {

	private Activity mActivity;
	private BellalioSdkSetting mBellalioSdkSetting;
	private String mPlatform;
	private IPlatformSdk mPlatformSdk;
	private OnBellaLioInitCompleteListener mOnBellaLioInitCompleteListener;
	private boolean hasOneselfStartPage;
	public PlatformInit(Activity activity,BellalioSdkSetting bellalioSdkSetting,IPlatformSdk iPlatformSdk) {
		this.mActivity = activity;
		this.mBellalioSdkSetting = bellalioSdkSetting;
		this.mPlatform = bellalioSdkSetting.getPlatform();
		this.mPlatformSdk = iPlatformSdk;
		// Computed once here; both initPlatform and the callback read it to decide which of them
		// shows the init dialog.
		this.hasOneselfStartPage = PlatformSdkHelper.hasOneselfStartPage(mPlatform);
	}
	
	public void initPlatform( OnBellaLioInitCompleteListener onBellaLioInitCompleteListener ) {
		this.mOnBellaLioInitCompleteListener = onBellaLioInitCompleteListener;
		String platform = this.mBellalioSdkSetting.getPlatform();
		if ("yingyongbao".equals(platform)) {
			try {
				// An IOException here is only printed, and initBellalioSdk still runs afterwards.
				TencentData.getMsdkData(mActivity);
				new TencentLoginMainView().initMSDK(mActivity);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			// With no adapter, the init dialog is still shown directly below.
			if (mPlatformSdk != null) {
				mPlatformSdk.initPlatformSdk(mActivity,mBellalioSdkSetting,mPlatformCallBackListener);
				if ( hasOneselfStartPage ) {
					// Returning here leaves the dialog to the code 1 callback, so it is shown only
					// once.
					return;
				}
			}
		}
		initBellalioSdk();
	}
	
	PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		
		@Override
		public void callBack(int code, String msg) {
			switch (code) {
			case 1:
				
				// Without a start page of its own, initPlatform has already shown the dialog, so
				// code 1 does nothing more here.
				if (hasOneselfStartPage) {
//					渠道自己显示启动页的，渠道初始化成功后才显示sdk初始化界面
					initBellalioSdk();
				}
				
				break;

			case 2:
				
				if (PlatformConstant.BAIDU.equals(mPlatform)) {
//					初始化失败处理
					Log.i(SdkManager.BellaLioTag, msg);
					finishActivity();
				}
				break;
			}
		}
	};
	private void initBellalioSdk() {
		// Dialog work is posted to the UI thread so this can be called from any thread, including
		// the adapter callback.
		mActivity.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				SdkDialog sdkInitViewdialog;
				sdkInitViewdialog = new SdkDialog(mActivity, UtilResources.getStyleId(mActivity,"ll_full_screen_dialog"));
				
				InitView initView = new InitView(mActivity,sdkInitViewdialog,mBellalioSdkSetting,mOnBellaLioInitCompleteListener);
				sdkInitViewdialog.setContentView(initView.getMainView());
				sdkInitViewdialog.setCanceledOnTouchOutside(false);
				// Neither back nor an outside touch can dismiss this dialog, so closing it is left
				// to InitView.
				sdkInitViewdialog.setCancelable( false );
				sdkInitViewdialog.show();
				
				
			}
		});
		
	}
	
	public interface OnBellaLioInitCompleteListener {
		void onBellaLioInitComplete();
	}
	
	private void finishActivity() {
		mActivity.finish();
	}
}
