/*
 * Builds the SDK start-up screen and drives initialisation. The constructor inflates the layout
 * and picks a portrait or landscape logo. getData then checks the configured settings, starts game
 * activation and, on the UI thread, posts the channel code to the game-channel endpoint. The
 * response fills BellalioSdkSetting and preferences with server values or defaults. Unless a
 * one-time manufacturer notice is due, close waits 2000 ms, then dismisses the host dialog, calls
 * the internal completion listener and reports code 101; failures report code 103 instead.
 */
package com.bellalio.game.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.PlatformInit;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.task.bellalio.GameActivationTask;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

public class InitView {

    private SdkDialog sdkDialog;
    private Activity activity;
    private View convertMainView;
    private  ImageView imgBg;
    /**
     * The handler is created with the object, so it is bound to the Looper of the thread that
     * constructs InitView, and mRunnable runs there.
     */
    private   Handler handler = new Handler();
    private BellalioSdkSetting bellalioSdkSetting;
    private PlatformInit.OnBellaLioInitCompleteListener mOnBellaLioInitCompleteListener;//内部回调
    /**
     * Set in the success callback when the notice dialog is posted; this stops that callback from
     * scheduling the delayed close.
     */
    public boolean isxiaomi = false;

    private WindowManager.LayoutParams layoutParams;

    public InitView(Activity activity,SdkDialog sdkDialog,BellalioSdkSetting bellalioSdkSettingParam,PlatformInit.OnBellaLioInitCompleteListener onBellaLioInitCompleteListener) {

        this.mOnBellaLioInitCompleteListener = onBellaLioInitCompleteListener;
        this.activity = activity;
        this.sdkDialog = sdkDialog;
        this.bellalioSdkSetting = bellalioSdkSettingParam;
        // The layout and logo are set up before any network work starts.
        this.init();
        getData();
    }

    private  void  getData(){

        // Each missing setting reports its own code 103 message and none of them returns. Several
        // messages can therefore arrive, and activation and the channel request still go ahead.
        if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBellalioSdkSetting().getAppid())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103,"APPID未设置！");
        }

        if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBellalioSdkSetting().getAppkey())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103,"APPKEY未设置！");
        }

        if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103, "PRIVATEKEY未设置！");
        }

        if (Utils.getInstance().isEntity(SdkManager.getChannel())){
            SdkManager.defaultSDK().getOnInitListener().callBack(103,"CHANNEL未设置！");
        }

        // A value of 1 for either notify coordinate is treated as unset.
        if (SdkManager.defaultSDK().getBellalioSdkSetting().getNotifyToX() == 1){
            SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲通知信息X未设置！");
        }

        if (SdkManager.defaultSDK().getBellalioSdkSetting().getNotifyToY() == 1){
            SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲通知信息Y未设置！");
        }

        // Activation starts before the channel request, and the code here does not make either one
        // wait for the other.
        GameActivationTask.getInstance(activity).doGameActivation();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getGameChannelStatus();
            }
        });
    }

    private void init() {
        this.convertMainView = LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity, "ll_init_view"), null);

        imgBg = (ImageView) convertMainView.findViewById(UtilResources.getId(activity,"ll_init_bg"));

        // Only an exact portrait setting uses the portrait logo; every other orientation value
        // gets the landscape logo.
        if (bellalioSdkSetting.getOrientation()== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            imgBg.setImageResource(UtilResources.getDrawableId(activity,"ll_init_logo_p"));
        }else {
            imgBg.setImageResource(UtilResources.getDrawableId(activity, "ll_init_logo_h"));
        }
    }

    public View getMainView(){
        return this.convertMainView;
    }

    private void getGameChannelStatus(){
        Map<String ,String> postMap = new HashMap<String, String>();
        postMap.put("channelCode",SdkManager.getChannel());
        TwitterRestUserClient.post("/sdk/gamechannel",new FetchSdkUrlParams(activity).fetchParams(postMap), new SdkAsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {

                SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                if (statusCode == 200){
                    Map<String,Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(response),null);
                    if (dataMap != null){

                        // Status "102" ends initialisation: the host dialog is closed, code 103 is
                        // reported, and no settings update or close follows.
                        if(dataMap.get("status")!=null && dataMap.get("status").toString().equals("102")){
                            sdkDialog.dismiss();
                            SdkManager.defaultSDK().getOnInitListener().callBack(103, "privateKey设置有误，请检查");
                            return;
                        }

                        if (dataMap.get("game_name") !=null){
                            SdkManager.defaultSDK().getBellalioSdkSetting().setGameName(dataMap.get("game_name").toString());
                        }

                        // Missing or empty values fall back to fixed default addresses, so both
                        // settings are set whenever the decoded response is non-null.
                        if (dataMap.get("bbs_url")!=null &&  !dataMap.get("bbs_url").equals(""))
                            SdkManager.defaultSDK().getBellalioSdkSetting().setBbsUrl(dataMap.get("bbs_url").toString());
                        else
                            SdkManager.defaultSDK().getBellalioSdkSetting().setBbsUrl("http://bbs.gameportal.example");


                        if (dataMap.get("gift_url") !=null && !dataMap.get("gift_url").equals(""))
                            SdkManager.defaultSDK().getBellalioSdkSetting().setGiftUrl(dataMap.get("gift_url").toString());
                        else
                            SdkManager.defaultSDK().getBellalioSdkSetting().setGiftUrl("http://a.gameportal.example");

                        // The server value must equal the string "0" to give status 2; a missing
                        // or different value gives 1. The same mapping applies to floating_type
                        // and notify_type below.
                        if (dataMap.get("type") != null && dataMap.get("type").equals("0")){

                            SdkManager.defaultSDK().getBellalioSdkSetting().setLockLoginCannelStatus(2);

                        }else{
                            SdkManager.defaultSDK().getBellalioSdkSetting().setLockLoginCannelStatus(1);
                        }

                        if (dataMap.get("floating_type") !=null && dataMap.get("floating_type").equals("0")) {

                            SdkManager.defaultSDK().getBellalioSdkSetting().setLockFloatingCannelStatus(2);
                        }
                        else{
                            SdkManager.defaultSDK().getBellalioSdkSetting().setLockFloatingCannelStatus(1);
                        }

                        if (dataMap.get("notify_type") !=null && dataMap.get("notify_type").equals("0")){
                            SdkManager.defaultSDK().getBellalioSdkSetting().setLockNotifyCannelStatus(2);
                        }else{
                            SdkManager.defaultSDK().getBellalioSdkSetting().setLockNotifyCannelStatus(1);
                        }

                        // The group value is stored only when present and non-empty; otherwise the
                        // previously stored value is left unchanged.
                        if (dataMap.get("qq_group")!=null && !dataMap.get("qq_group").equals("")) {
                            UtilSharedPreferences.getInstance(activity).setGameQQGroup(dataMap.get("qq_group").toString());
                        }



                    }

                    // This runs even when decoding yields null, so every 200 response reaches
                    // either the notice or close.
                    String manufacturer = Build.MANUFACTURER;

                    if ("Xiaomi".equalsIgnoreCase(manufacturer)){

                        // The saved flag keeps the notice from appearing again once
                        // showXiaoMiNotify has stored it.
                        if (!UtilSharedPreferences.getInstance(activity).getXiaomiNotify()){
                            // The flag is set before the dialog is posted, so the check below
                            // skips close. Completion is then left to the notice view, which
                            // receives this instance.
                            isxiaomi = true;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showXiaoMiNotify();
                                }
                            });
                        }
                    }

                    if(!isxiaomi){
                        close();
                    }

                }else{
                    // A non-200 code arriving in onSuccess is handled like a failure: code 103 is
                    // reported and close is not called.
                    SdkManager.defaultSDK().getOnInitListener().callBack(103, "榴莲SDK初始化失败");
                }
            }
        });
    }

    private  void showXiaoMiNotify(){
        SdkDialog xiaomiDialog = new SdkDialog(activity, UtilResources.getStyleId(activity, "ll_dialog_login"));
        xiaomiDialog.setContentView(new XiaomiNotifyView(activity,xiaomiDialog,InitView.this).getMainView());
        xiaomiDialog.setCanceledOnTouchOutside(false);
        xiaomiDialog.show();
        // The width is adjusted after show() by reading the window attributes and writing them
        // back with the width UtilDPI gives for 440.
        layoutParams = xiaomiDialog.getWindow().getAttributes();
        layoutParams.width = UtilDPI.getInt(activity,440);
        xiaomiDialog.getWindow().setAttributes(layoutParams);
        // Saving the flag here stops later initialisations from showing the notice again.
        UtilSharedPreferences.getInstance(activity).savaXiaomiNotify(activity);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The order is fixed: the host dialog closes first, then the internal listener runs,
            // then the public init listener receives 101.
            sdkDialog.dismiss();
            if (mOnBellaLioInitCompleteListener != null) {
                mOnBellaLioInitCompleteListener.onBellaLioInitComplete();
            }
            SdkManager.defaultSDK().getOnInitListener().callBack(101, "榴莲SDK初始化成功");
        }
    };

    public void close(){
        // Completion runs 2000 ms later on the handler's thread. Each call posts another run, so
        // calling close twice reports success twice.
        handler.postDelayed(mRunnable,2000);
    }
}
