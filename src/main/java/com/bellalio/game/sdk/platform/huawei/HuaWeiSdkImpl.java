/*
 * Adapts the Huawei OpenSDK, the buoy float window and the mobile pay plugin to the IPlatformSdk
 * contract. initPlatformSdk loads HuaWeiData and registers a UserInfo handler, and
 * loginPlatformSdk only stores its listener and starts the SDK. Login results arrive later through
 * that handler, which reads the stored listener. Payment signs a subset of the order fields with
 * the RSA private key from huawei.ini, then starts the pay plugin. The float-window flag is shared
 * with HuaWeiSDKLifecycleImp so that resume can restore what the user chose.
 */
package com.bellalio.game.sdk.platform.huawei;

import android.app.Activity;

import com.android.huawei.pay.plugin.IHuaweiPay;
import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.downjoy.Downjoy;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.opensdk.OpenSDK;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.platform.huawei.HuaWeiData.PayParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 华为平台实现类
 */
@SuppressWarnings("deprecation")
public class HuaWeiSdkImpl implements IPlatformSdk {
    /**
     * 生命周期实现类
     */
    private HuaWeiSDKLifecycleImp mHuaWeiSDKLifecycle;
    /**
     * The user's last float-window choice, read by the lifecycle object on resume.
     */
    private boolean isUserShowFloatingView = false;
    private Activity mActivity;
    /**
     * Set by loginPlatformSdk and read by the UserInfo handler. While it is null, login results
     * are dropped.
     */
    private PlatformCallBackListener mLoginPlatformCallBackListener;

    /**
     * Passes itself to the lifecycle object so pause and resume can reach the float-window
     * helpers.
     */
    public HuaWeiSdkImpl(Activity activity) {
        mHuaWeiSDKLifecycle = new HuaWeiSDKLifecycleImp(this);
    }

    @Override
    public void initPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        // If the ini cannot be read, code 2 is reported and OpenSDK is never initialised.
        try {
            HuaWeiData.initData(activity);
        } catch (IOException e) {
            e.printStackTrace();
            platformCallBackListener.callBack(2, "华为SDK初始化失败");
            return;
        }

        // The handler registered here serves every later login attempt.
        OpenSDK.init(mActivity, HuaWeiData.appId, HuaWeiData.cpId,
                HuaWeiData.buoSecret, new UserInfo() {
                    @Override
                    public void dealUserInfo(HashMap<String, String> userInfo) {
                        // Copied into a local variable so one result goes to a single listener
                        // even if a new login replaces the field meanwhile.
                        PlatformCallBackListener loginCallback = mLoginPlatformCallBackListener;
                        if (loginCallback != null) {
                            if (userInfo == null) {
                                loginCallback.callBack(5, "华为登录失败 userInfo is null");
                                return;
                            }
                            String loginStatus = userInfo.get("loginStatus");
                            // loginStatus "1" gives code 3 with userID, "0" gives code 4 for a
                            // cancel, and any other value, including a missing one, gives code 5.
                            if ("1".equals(loginStatus)) {
                                loginCallback.callBack(3, userInfo.get("userID"));
                            } else if ("0".equals(loginStatus)) {
                                loginCallback.callBack(4, "取消登录");
                            } else {
                                loginCallback.callBack(5, "华为登录失败 loginStatus=" + loginStatus);
                            }
                        }
                    }
                });
        // Success is reported right after init is requested, without waiting on any SDK callback.
        platformCallBackListener.callBack(1, "华为SDK初始化成功");
    }

    @Override
    public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting bellalioSdkSetting) {
    }

    @Override
    public void loginPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting, PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        // The listener must be stored before start, because the result comes back through the
        // handler set up in init.
        mLoginPlatformCallBackListener = platformCallBackListener;
        OpenSDK.start();
    }

    @Override
    public void payPlatformSdk(final Activity activity, PayData payData, BellalioSdkSetting bellalioSdkSetting, final PlatformCallBackListener platformCallBackListener) {
        mActivity = activity;
        // The amount below has two decimals, e.g. 6 becomes "6.00", with a point in every locale.
        String productName = payData.getProductName();
        // The same fixed description goes into both the signed map and the request map, so the
        // signature matches the request.
        String productDesc = "desc";
        //金额保留两位小数
        String amount = String.format(Locale.US, "%.2f", payData.getMoney());

        // Our order number is sent as the Huawei requestId, both in the signed data and in the
        // request.
        String requestId = payData.getBellalioOrderNum();

        ///构建要传递给支付中心的参数Map
        Map<String, String> payParams = new HashMap<>();
        // 商户号
        payParams.put(PayParams.USER_ID, HuaWeiData.payId);
        // 应用ID
        payParams.put(PayParams.APPLICATION_ID, HuaWeiData.appId);
        // 支付总金额
        payParams.put(PayParams.AMOUNT, amount);
        // 商品名称
        payParams.put(PayParams.PRODUCT_NAME, productName);
        // 商品描述
        payParams.put(PayParams.PRODUCT_DESC, productDesc);
        //商户支付订单号
        payParams.put(PayParams.REQUEST_ID, requestId);

        //拼接待签名字符串
        String sign = HuaweiPayUtil.getSignData(payParams);
        //使用私钥进行RSA签名
        sign = Rsa.sign(sign, HuaWeiData.payRsaPrivate);

        //构建调用支付SDK的参数
        Map<String, Object> params = new HashMap<>();
        //商户支付订单号
        params.put(PayParams.REQUEST_ID, requestId);
        //商品名称
        params.put(PayParams.PRODUCT_NAME, productName);
        //商品描述
        params.put(PayParams.PRODUCT_DESC, productDesc);
        //支付总金额
        params.put(PayParams.AMOUNT, amount);
        //商户名称
        params.put(PayParams.USER_NAME, "Example Studio");
        //应用ID
        params.put(PayParams.APPLICATION_ID, HuaWeiData.appId);
        // 商户号
        params.put(PayParams.USER_ID, HuaWeiData.payId);
        //商户签名验证数据
        params.put(PayParams.SIGN, sign);
        //服务目录
        params.put(PayParams.SERVICE_CATALOG, "X6");

        //是否打印接口调用日志
        params.put(PayParams.SHOW_LOG, bellalioSdkSetting.isDEBUG());

        //设置横竖屏
        if (bellalioSdkSetting.getOrientation() == 0) {
            // Orientation 0 sends screentOrient 2. Any other orientation leaves the key out.
            params.put(PayParams.SCREENT_ORIENT, 2);
        }
        // A new helper is built for each payment, and the outcome arrives only through onFinish.
        IHuaweiPay huaweipay = new MobileSecurePayHelper();
        huaweipay.startPay(activity, params, new IPayHandler() {
            @Override
            public void onFinish(Map<String, String> payResultInfo) {
                // A null result is treated as a failure with code 8.
                if (payResultInfo == null) {
                    /**
                     * 支付异常
                     */
                    platformCallBackListener.callBack(8, "华为支付失败 payResultInfo is null");
                    return;
                }
                // returnCode "0" gives code 6 and "30000" gives code 7 for a cancel. Any other
                // code, or a missing one, gives code 8.
                String retCode = payResultInfo.get("returnCode");
                if ("0".equals(retCode)) {
                    /**
                     * 支付成功
                     */
                    platformCallBackListener.callBack(6, "支付成功");
                } else if ("30000".equals(retCode)) {
                    /**
                     * 取消支付
                     */
                    platformCallBackListener.callBack(7, "支付取消");
                } else {
                    /**
                     * 支付失败
                     */
                    platformCallBackListener.callBack(8, "当乐支付失败 returnCode=" + retCode);
                }

            }
        });
    }

    @Override
    public void logout() {
        Downjoy.getInstance().logout(mActivity);
    }

    @Override
    public void showFloatView(Activity activity) {
        // Records the choice before showing the window, so the lifecycle resume shows it again.
        isUserShowFloatingView = true;
        sdkShowFloatView(activity);
    }

    @Override
    public void closeFloatView(Activity activity) {
        // Clearing the flag stops the lifecycle resume from showing the window again.
        isUserShowFloatingView = false;
        sdkCloseFloatView(activity);
    }

    @Override
    public void exitGame(Activity activity, SDKCallBackListener onExitGameListener) {
        // Exit is confirmed at once with code 0.
        onExitGameListener.callBack(0, null);
    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {

    }

    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return mHuaWeiSDKLifecycle;
    }

    /**
     * Shows only the small window. The stored user choice is changed only through showFloatView.
     */
    protected void sdkShowFloatView(Activity activity) {
        BuoyOpenSDK.getIntance().showSmallWindow(activity);
    }

    /**
     * Hides both the small and the large window, so an expanded buoy also closes on pause.
     */
    protected void sdkCloseFloatView(Activity activity) {
        BuoyOpenSDK.getIntance().hideSmallWindow(activity);
        BuoyOpenSDK.getIntance().hideBigWindow(activity);
    }

    /**
     * Used by the lifecycle object to decide whether to show the window on resume.
     */
    protected boolean isUserShowFloatingView() {
        return isUserShowFloatingView;
    }
}
