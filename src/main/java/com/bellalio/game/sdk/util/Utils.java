/*
 * Collects input checks, network checks, login validation and a waiting dialog behind a lazily
 * created singleton. Each form validator shows a long toast naming the first rule broken and
 * returns false, or returns true when every rule passes. Login state is read from
 * UtilSharedPreferences. It is accepted only when the stored token equals the MD5 of the stored
 * user id followed by the device id from getDeviceId, which caches that id in preferences on first
 * use.
 */
package com.bellalio.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.cd.ll.game.common.util.CommonUtils;
import com.cd.ll.game.common.util.Md5;
import com.bellalio.game.sdk.widget.WaitingDialog;

/**
 * 工具类
 *
 */
public class Utils {

    private static Utils bellalioSdkUtils = null;
    /**
     * This dialog belongs to the showProgress/dissmissProgress pair below and is separate from the
     * one held by BellaLioProgress.
     */
    private WaitingDialog waitingDialog;

    public static final String SDCARD_NAME = "6lgamesdk";

    public static synchronized Utils getInstance() {
        if (bellalioSdkUtils == null) {
            bellalioSdkUtils = new Utils();
        }
        return bellalioSdkUtils;
    }


    public void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public boolean isEntity(String str) {
        // Returns true for null or the empty string, so text made only of whitespace counts as
        // set.
        return str == null || "".equals(str) ? true : false;
    }


    /**
     * This field is static so the throttle in checkNet spans all callers. It starts at 0, so the
     * first offline check always shows the toast.
     */
    private static long lastShowTime;

    public static boolean isPhone(String phone) {
        boolean bl = false;
        if (!TextUtils.isEmpty(phone)) {
            // The pattern is one or more leading 1s followed by at least ten digits, so any
            // all-digit string of 11 or more characters that starts with 1 passes. For example,
            // "13800000000" matches, but "1380000000" (10 digits) does not.
            String regexPhone = "1+[0-9]+[0-9]{9}";
            bl = phone.matches(regexPhone);
        }
        return bl;
    }

    public boolean formatUser(Context context, String userName) {
        boolean flag = false;

        if (TextUtils.isEmpty(userName)) {
            toast(context, "请输入用户名");
        } else if (userName.contains(" ")) {
            toast(context, "用户名不能有空格");
        } else {
            flag = true;
        }

        return flag;
    }

    public boolean formatPhone(Context context, String phone) {
        boolean flag = false;

        if (TextUtils.isEmpty(phone)) {
            toast(context, "请输入手机号");
        } else if (!phone.matches("1[0-9]{10}")) {
            toast(context, "请输入正确手机号");
        } else {
            flag = true;
        }

        return flag;
    }


    public boolean formatPhoneCode(Context context, String phoneCode) {
        boolean flag = false;

        if (TextUtils.isEmpty(phoneCode)) {
            toast(context, "请输入验证码");
        } else if (phoneCode.length() != 4) {
            toast(context, "请输入正确的验证码");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断手机是否有网络连接
     */
    public boolean checkNet(Context context) {
        if (hasConnectedNetwork(context)) {
            return true;
        } else {
            long curtime = System.currentTimeMillis();
            // The offline toast appears at most once per 3000 ms; inside that window the method
            // returns false without a message.
            if (curtime - lastShowTime > 3000) {
                toast(context, "无网络连接...");
                lastShowTime = curtime;
            }
            return false;
        }
    }

    public boolean hasConnectedNetwork(Context context) {
        boolean hasNetwork = false;
        // A null context, a missing service or no active network all yield false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    hasNetwork = mNetworkInfo.isConnected();
                }
            }
        }

        return hasNetwork;
    }


    /**
     * 判断是否已登录,一次都无登录返回false
     */
    public boolean isLogin(Context context) {

        String id = UtilSharedPreferences.getInstance(context).getLoginUserid();
        String token = UtilSharedPreferences.getInstance(context).getLoginToken();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
            // The token is valid only when it equals Md5.MD5(id + device id), so a token stored
            // under one device id fails once that id differs.
            return token.equals(Md5.MD5(id + getDeviceId(context)));
        }
        return false;
    }

    /**
     * 获取登录用户的用户id,肯定已登录使用才安全
     */
    public String getLoginUserid(Context context) {
        // Uses the same token check as isLogin but returns the id instead of a flag; null means
        // either no login or a token mismatch.
        String userid = null;

        String id = UtilSharedPreferences.getInstance(context).getLoginUserid();
        String token = UtilSharedPreferences.getInstance(context).getLoginToken();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
            boolean validate = token.equals(Md5.MD5(id + getDeviceId(context)));
            if (validate) {
                userid = id;
            }
        }

        return userid;
    }

    /**
     * 获取设备号
     */
    public String getDeviceId(Context context) {

        String deviceId[] = new String[1];
        deviceId[0] = UtilSharedPreferences.getInstance(context).getDeviceId();
        // The first call falls back to CommonUtils and saves the result, so later calls and the
        // login token check reuse the same id.
        if (TextUtils.isEmpty(deviceId[0])) {
            deviceId[0] = CommonUtils.getInstance().getDeviceId(context);
            UtilSharedPreferences.getInstance(context).savaDeviceId(context, deviceId[0]);
        }
        return deviceId[0];
    }

    /**
     * 创建加载dialog
     */
    public WaitingDialog getWaitingDialog(Context context, String waitWord) {
        WaitingDialog dialog = new WaitingDialog(context);
        dialog.setText(waitWord);
        return dialog;
    }

    public void showProgress(Context context, String txtParam) {
        // The previous dialog is hidden before the field is replaced, so only the latest one stays
        // on screen.
        dissmissProgress();
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setText(txtParam);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    public void dissmissProgress() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    public boolean equalStr(String numOrStr) {
        boolean flag = true;
        // Precondition: the string must be non-empty, because charAt(0) is read before the loop.
        // formatPass calls this only after its length check guarantees at least 6 characters. For
        // example, "aaaaaa" returns true and "aaaaab" returns false.
        char first = numOrStr.charAt(0);
        for (int i = 0; i < numOrStr.length(); i++) {
            if (first != numOrStr.charAt(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 格式化密码
     */
    public boolean formatPass(Context context, String pass) {

        boolean flag = false;
        if (TextUtils.isEmpty(pass)) {
            toast(context, "请输入密码");
        } else if (pass.contains(" ")) {
            toast(context, "密码不能有空格");
        } else if (pass.length() < 6 || pass.length() > 20) {
            toast(context, "密码要求6-20位之间");
        } else {
            // Rejects passwords made of one repeated character, such as "111111".
            if (equalStr(pass)) {
                Utils.getInstance().toast(context, "密码太简单，请重新设置");
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 两次格式化密码
     */
    public boolean formatPassAgain(Context context, String pass, String passAgain) {
        boolean flag = false;
        if (TextUtils.isEmpty(pass)) {
            toast(context, "请输入密码");
        } else if (pass.contains(" ")) {
            toast(context, "密码不能有空格");
        } else if (pass.length() < 6 || pass.length() > 20) {
            toast(context, "密码要求6-20位之间");
        } else {
            // Unlike formatPass, this skips the repeated-character check. passAgain is compared
            // only after pass meets every rule, and it must be non-null at that point.
            if (!passAgain.equals(pass)) {
                toast(context, "两次输入不一致");
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 获取当前屏幕的方向: 横屏2, 竖屏1, 其他0
     */
    public int getScreenOrientation(Activity activity){
        // Reads the current resource configuration, so the result follows the activity's
        // configured layout orientation.
        int rotation = activity.getResources().getConfiguration().orientation;
        int orientation;
        if ((rotation == Configuration.ORIENTATION_LANDSCAPE)){
            orientation = 2;
        } else if ((rotation == Configuration.ORIENTATION_PORTRAIT)) {
            orientation = 1;
        } else{
            orientation = 0;
        }

        return  orientation;
    }
}
