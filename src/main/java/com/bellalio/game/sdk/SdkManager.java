/*
 * Acts as the single entry point a game calls into: a lazily created singleton that checks the
 * settings, finds the platform implementation, and then forwards login, pay, role updates, exit
 * and the Activity lifecycle callbacks it receives to that platform and to PlatformActivities.
 * initSDK must run first, because it stores the settings, the channel and the platform object that
 * the other methods read; until then login answers with code 103. The floating button and the
 * scrolling notice appear only for a logged-in user and only when the settings switch them on.
 * Flags remember the user's request so onResume can restore views that onPause hid, and onDestroy
 * clears the login data and drops the activity, views and listeners.
 */
package com.bellalio.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.util.ApkCommentChannelHelper;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformActivities;
import com.bellalio.game.sdk.platform.PlatformInit;
import com.bellalio.game.sdk.platform.PlatformLogin;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.platform.PlatformSdkHelper;
import com.bellalio.game.sdk.task.bellalio.UpdateGameRoleTask;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.floating.FloatingViewWindow;
import com.bellalio.game.sdk.widget.notify.NotifyView;

import java.util.Locale;

/**
 * 查找平台，并且初始化；其中包括登录，支付，退出等接口
 *
 */
public class SdkManager {

    /**
     * initSDK logs this on each call.
     */
    public static final String SDK_VERSION_NAME = "v1.3.5";
    public static final int SDK_VERSION_CODE = 2;

    //SDK TAG
    public static String BellaLioTag = "bellalioSdk";

    /**
     * defaultSDK creates this on first use, and it is kept for the life of the process.
     */
    private static SdkManager sdkManager;

    /**
     * initSDK, login, pay and the show methods replace this. The hide paths and the view handlers
     * use whichever activity was stored last, and onDestroy sets it to null.
     */
    private Activity mActivity;

    //SDK 接口回调
    private SDKCallBackListener mOnInitListener;
    private SDKCallBackListener mOnLoginListener;
    private SDKCallBackListener mOnLogoutListener;
    private SDKCallBackListener mOnPayListener;

    private NotifyView mNotifyView;
    private FloatingViewWindow mFloatingViewWindow;

    //标记悬浮窗和通知窗口是否被用户显示出来过
    private boolean isUserShowFloatingView = false;
    private boolean isUserShowNotifyView = false;


    /**
     * This is null when initSDK never ran or found no implementation for the platform. The
     * lifecycle, view, logout and exit methods check for null before calling it.
     */
    private IPlatformSdk mPlatformSdk;
    private BellalioSdkSetting mBellalioSdkSetting;//初始化信息
    private PlatformActivities mPlatformActivities;//活动

    /**
     * Double-checked locking means only the first caller builds the instance; later calls return
     * it without locking.
     */
    public static SdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * 初始化，进行平台查找
     *
     * @param activity
     * @param bellalioSdkSetting
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void initSDK(Activity activity, BellalioSdkSetting bellalioSdkSetting, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // The listener is checked first and throws, because there is nowhere else to report. Each
        // later failure goes through the listener with code 103 and returns before any field is
        // stored.
        Log.i(BellaLioTag, "initSDK -> " + SDK_VERSION_NAME);

        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        if (activity == null) {
            listener.callBack(103, "Context 上下文不存在");
            return;
        }

        if (bellalioSdkSetting == null) {
            listener.callBack(103, "BellalioSdkSetting不能为空");
            return;
        }

        String platform = bellalioSdkSetting.getPlatform();
        // A null platform fails here and is reported as "platform (null)".
        if (TextUtils.isEmpty(platform)
                || !PlatformSdkHelper.verifyPlatform(platform)) {
            listener.callBack(103, String.format(Locale.getDefault(), "platform (%s) 不正确", platform));
            return;
        }

        mBellalioSdkSetting = bellalioSdkSetting;

        // The global debug switch in SdkUrl follows the setting on every init.
        SdkUrl.DEBUG = mBellalioSdkSetting.isDEBUG();

        mActivity = activity;
        mOnInitListener = listener;

        // This must come after mActivity and mBellalioSdkSetting are assigned, because initChannel
        // reads both.
        initChannel();

        //初始化平台活动
        mPlatformActivities = new PlatformActivities(activity, bellalioSdkSetting);

        //查找平台进行初始化
        mPlatformSdk = PlatformSdkHelper.findPlatformSDKimpl(mActivity, bellalioSdkSetting.getPlatform());
        // When no implementation is found, init still continues below with a null platform object.
        if (mPlatformSdk != null) {
            if (mPlatformSdk.getLifecycle() != null) {
                //由平台进行初始化
                mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
            }

            // A logout listener registered before initSDK is handed to the new platform here;
            // setOnLogoutListener covers the opposite order.
            if (mOnLogoutListener != null) {
                mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
            }
        }

        // The shared PlatformPay instance keeps this platform object, even when it is null, for
        // later pay calls.
        PlatformPay.getInstance(activity).setPlatformSdk(mPlatformSdk);

        //初始化 活跃时间，激活
        new PlatformInit(activity, bellalioSdkSetting, mPlatformSdk).initPlatform(new PlatformInit.OnBellaLioInitCompleteListener() {

            @Override
            public void onBellaLioInitComplete() {
                // PlatformInit calls this back, and it passes completion on to the platform when
                // one was found.
                if (mPlatformSdk != null) {
                    mPlatformSdk.onBellaLioInitComplete(mActivity, mBellalioSdkSetting);
                }
            }
        });



    }


    /**
     * 登录，进行账号认证
     *
     * @param activity
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void login(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        //保存context 上下文为下面登录等出现的地方出现使用
        mActivity = activity;

        // The activity is stored before the listener check, so it is replaced even when this call
        // throws.
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }

        mOnLoginListener = listener;

        //4个参数不是空，即初始化SDK了
        if (mBellalioSdkSetting == null
                || Utils.getInstance().isEntity(mBellalioSdkSetting.getAppid())
                || Utils.getInstance().isEntity(mBellalioSdkSetting.getAppkey())
                || Utils.getInstance().isEntity(mBellalioSdkSetting.getPrivateKey())
                || Utils.getInstance().isEntity(getChannel())) {
            // This uses the same code 103 as initSDK's failures. The channel checked above is set
            // only by initChannel inside initSDK.
            mOnLoginListener.callBack(103, "未初始化SDK！");
            return;
        }

        //登录
        new PlatformLogin(activity, mBellalioSdkSetting, mPlatformSdk, mOnLoginListener).platformLogin();
    }


    /**
     * 充值
     *
     * @param activity
     * @param money
     * @param productName
     * @param serverId
     * @param roleId
     * @param roleName
     * @param extInfo
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void pay(final Activity activity, float money, String productName, String serverId, String roleId, String roleName, String extInfo, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // The order goes into the static payData before any check, so a call rejected below still
        // replaces the previous order. The listener is also stored before its null check.
        payData = new PayData();
        payData.setExtInfo(extInfo);
        payData.setMoney(money);
        payData.setProductName(productName);
        payData.setRoleId(roleId);
        payData.setRoleName(roleName);
        payData.setServerId(serverId);
        mOnPayListener = listener;

        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        if (activity == null) {
            // Pay failures use code 222, not the 103 used by init and login.
            listener.callBack(222, "Context 上下文不存在");
            return;
        }

        mActivity = activity;

        //检查网络
        if (!Utils.getInstance().checkNet(activity)) {
            if (listener != null) {
                listener.callBack(222, "网络不可用");
            }
            return;
        }

        // When the player is not logged in, a toast appears as well as the callback.
        if (!Utils.getInstance().isLogin(activity)) {
            Utils.getInstance().toast(activity, "您还没有登录...");
            if (listener != null) {
                listener.callBack(222, "玩家未登录");
            }
            return;
        }


        //充值地方
        PlatformPay.getInstance(activity).platformPay();
    }

    /**
     * 设置游戏角色
     *
     * @param activity
     * @param serverId
     * @param serverName
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void setGameRole(Activity activity, String serverId, String serverName, String roleId, String roleName, String roleLevel, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // Only the listener is checked; the role values go to UpdateGameRoleTask as given.
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        UpdateGameRoleTask.getInstance(activity).updateGameRole(listener, serverId, serverName, roleId, roleName, roleLevel);
    }

    //显示悬浮按钮
    public void showFloatingButton(Activity activity) {
        // Both paths are tried: status 1 shows the SDK's own window through the handler, and
        // status 2 shows the platform's float view.
        mActivity = activity;//设置全局，供给其他功能用
        handlerShowBellaLioFloatingView(true);
        // The flag is set even when nothing was shown (not logged in, or switched off), so
        // onResume tries again until hideFloatingButton is called.
        isUserShowFloatingView = true;

        //悬浮按钮
        if (mPlatformSdk != null && mBellalioSdkSetting != null && mBellalioSdkSetting.getLockFloatingCannelStatus() == 2) {
            mPlatformSdk.showFloatView(activity);
        }
    }

    //隐藏悬浮按钮
    public void hideFloatingButton() {
        handlerShowBellaLioFloatingView(false);

        isUserShowFloatingView = false;

        if (mPlatformSdk != null && mBellalioSdkSetting != null && mBellalioSdkSetting.getLockFloatingCannelStatus() == 2) {
            // This uses the activity stored by the last init, login, pay or show call, and that
            // activity is null after onDestroy.
            mPlatformSdk.closeFloatView(mActivity);
        }

    }


    //显示信息
    public void showNotifyMsg(Activity activity) {
        mActivity = activity;
        handlerShowNotifyMsg(true);

        // Like the floating flag, this stays true after a refused show, so onResume keeps
        // retrying.
        isUserShowNotifyView = true;
    }

    //隐藏信息
    public void hideNotifyMsg() {
        handlerShowNotifyMsg(false);
        isUserShowNotifyView = false;
    }


    /**
     * Showing needs a logged-in user on the stored activity and notify status 1; hiding needs only
     * an existing view.
     */
    private void handlerShowNotifyMsg(boolean isShow) {
        if (isShow) {

            Log.i(BellaLioTag, "开始调用跑马灯");

            //检测用户是否登录了
            if (!Utils.getInstance().isLogin(mActivity)) {
                Log.i(BellaLioTag, "跑马灯调用异常：请先登录");
                return;
            }

            if (mBellalioSdkSetting == null || mBellalioSdkSetting.getLockNotifyCannelStatus() != 1) {
                Log.i(BellaLioTag, "跑马灯调用异常：功能关闭，请联系榴莲处理");
                return;
            }

            // The view is created once per activity and reused. Hiding only calls hideNotifyMsgView;
            // onDestroy drops the instance.
            if (mNotifyView == null) {
                mNotifyView = new NotifyView(mActivity);
            }

            //滚动信息
            mNotifyView.showNotifyMsgView();
            mNotifyView.scroll();

        } else {
            if (mNotifyView == null) {
                Log.i(BellaLioTag, "跑马灯隐藏失败（当前没有显示）");
                return;
            }
            mNotifyView.hideNotifyMsgView();
        }
    }


    private void handlerShowBellaLioFloatingView(boolean isShow) {

        // This switch check guards hiding as well as showing, so with status 2 or no settings the
        // SDK's own window is neither created nor hidden here.
        if (mBellalioSdkSetting == null || mBellalioSdkSetting.getLockFloatingCannelStatus() != 1) {
            return;
        }


        if (isShow) {
            Log.i(BellaLioTag, "开始悬浮框调用");

            //检测用户是否登录了
            if (!Utils.getInstance().isLogin(mActivity)) {
                Log.i(BellaLioTag, "悬浮框调用异常:请先登录");
                return;
            }

            // It is created on first show and reused after that; onDestroy drops it, so the next
            // activity gets a new window.
            if (mFloatingViewWindow == null) {
                mFloatingViewWindow = new FloatingViewWindow(mActivity);
            }

            //悬浮图标显示窗口
            mFloatingViewWindow.showFloatingView();

        } else {
            if (mFloatingViewWindow == null) {
                Log.i(BellaLioTag, "悬浮框隐藏失败（当前没有显示）");
                return;
            }
            mFloatingViewWindow.hideFloatingView();

        }

    }

    public void onPause(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onPause");
        // The views are hidden without clearing the user flags, so onResume can show them again.
        handlerShowBellaLioFloatingView(false);
        handlerShowNotifyMsg(false);

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }

        if (mPlatformActivities != null) {
            mPlatformActivities.onPause();
        }

    }

    public void onResume(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle -> onResume... isUserShowFloatingView = " + isUserShowFloatingView);
        //用户显示过的才重新显示
        if (isUserShowFloatingView) {
            handlerShowBellaLioFloatingView(true);
        }

        if (isUserShowNotifyView) {
            handlerShowNotifyMsg(true);
        }

        // The platform gets onResume after the SDK views have been restored.
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }

        if (mPlatformActivities != null) {
            mPlatformActivities.onResume();
        }

    }

    public void onRestart(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle -> onRestart");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }
        if (mPlatformActivities != null) {
            mPlatformActivities.onRestart();
        }
    }

    public void onStop(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onStop");

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }
        if (mPlatformActivities != null) {
            mPlatformActivities.onStop();
        }


    }

    public void onDestroy(Activity activity) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onDestroy");

        // This stops the Baidu push service on the application context before the stored login is
        // cleared.
        PushManager.stopWork(activity.getApplicationContext());

        //清除缓存的用户数据，作为退出登录
        if (Utils.getInstance().isLogin(activity)) {
            //同步登陆状态
            UtilSharedPreferences.getInstance(activity).cleanUserLogin(activity);
        }

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }

        if (mPlatformActivities != null) {
            mPlatformActivities.onDestroy();
        }

        if (mBellalioSdkSetting != null && mBellalioSdkSetting.isDEBUG()) {
            Utils.getInstance().toast(activity, "退出登录");
        }

        //清除回调侦听器
        mActivity = null;
        // Only the activity-bound objects and the listeners are cleared. The settings, platform
        // object, PlatformActivities, channel and show flags stay set.
        mNotifyView = null;
        mFloatingViewWindow = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onNewIntent");

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
        }
        if (mPlatformActivities != null) {
            mPlatformActivities.onNewIntent(intent);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(BellaLioTag, "SDK Lifecycle ->  onActivityResult");

        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onActivityResult(requestCode, resultCode, data);
        }
        if (mPlatformActivities != null) {
            mPlatformActivities.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * The listener is stored so that initSDK can forward it if no platform exists yet, and it is
     * passed on at once when a platform does exist.
     */
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
        this.mOnLogoutListener = onLogoutListener;
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }
    }


    public void exitGame(Activity activity, SDKCallBackListener sdkCallBackListener) {
        if (mPlatformSdk != null) {
            mPlatformSdk.exitGame(activity, sdkCallBackListener);
        } else {
            // Without a platform, the exit is reported at once with code 0 and a null message.
            sdkCallBackListener.callBack(0, null);
        }
    }

    /**
     * Only initChannel sets this, so it is null before initSDK runs.
     */
    private static String mChannel;

    public static String getChannel() {
        return mChannel;
    }

    public NotifyView getNotifyView() {
        return mNotifyView;
    }

    public BellalioSdkSetting getBellalioSdkSetting() {
        return mBellalioSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    /**
     * The channel read from the APK by ApkCommentChannelHelper wins. When that is null or empty,
     * the platform name is used, so an APK with no channel and platform P yields channel P. This
     * needs mActivity and mBellalioSdkSetting to be set first.
     */
    private void initChannel() {
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);

        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mBellalioSdkSetting.getPlatform();
        }
    }

    /**
     * Every pay call writes this before its checks run. It is public and static, so all callers
     * share it.
     */
    public static PayData payData;
}
