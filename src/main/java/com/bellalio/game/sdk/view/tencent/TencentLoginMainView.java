/*
 * Builds the QQ/WeChat login panel shown inside an SdkDialog and drives the MSDK login from a
 * button tap through to the game server. A tap reads the stored MSDK login record. If the user is
 * already on the tapped platform it continues directly; if on none it starts a login; if on the
 * other platform it logs out first. MSDK reports back through MsdkCallback to onLoginResult. On
 * success the tickets are copied from the login record into static fields and the openid is posted
 * to the server, and a status of 1 passes LoginData to LoginSucc. Dismissing the dialog before
 * that success reports a cancel code to the SDK login listener.
 */
package com.bellalio.game.sdk.view.tencent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 腾讯登录
 * </p>
 */
public class TencentLoginMainView implements View.OnClickListener, MsdkCallback.OnLoginResultListener {
    private Activity activity;
    private View convertMainView;
    private ImageView imgQQLogin, imgWxLogin;
    private IWXAPI iwxapi;// 微信
    private SdkDialog sdkDialog;
    public static ProgressDialog mAutoLoginWaitingDlg; // 自动登录等待框
    /**
     * Static, so the ticket values from the last login outlive this view and are shared by every
     * instance. letTencenLoginSucc writes them. payToken keeps its previous value if the record
     * holds no type-2 token.
     */
    public static String openId, openKey, payToken, pf, pfKey;
    /**
     * Only ever goes from false to true, just before LoginSucc handles a server success. After
     * that, the dismiss listener no longer reports a cancel for this instance.
     */
    private boolean isLoginDialogAutoCancel = false;// 是否是dialog主动取消（调用成功过后需要主动取消）

    /**
     * Leaves activity, sdkDialog and the views null, so only initMSDK, which sets activity itself,
     * suits an instance made this way.
     */
    public TencentLoginMainView() {
    }

    public TencentLoginMainView(Activity activity, SdkDialog sdkDialog) {
        this.activity = activity;
        this.sdkDialog = sdkDialog;
        initView();
    }

    /**
     * Must run before any login tap. It registers the app keys with WGPlatform, sets the QQ
     * permission mask, hands MSDK the launching intent, and installs a MsdkCallback bound to this
     * instance. A later initView on another instance replaces that observer, so login results go
     * to whichever instance registered last.
     */
    public void initMSDK(Activity activity) {
        this.activity = activity;
        MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = TencentData.qqAppId;// 由应用宝提供，开发者的QQ登录APPID
        baseInfo.qqAppKey = TencentData.qqAppKey;// 由应用宝提供
        baseInfo.wxAppId = TencentData.wxAppId;// 由应用宝提供，开发者的微信登录APPID
        baseInfo.msdkKey = TencentData.msdkKey; // 由应用宝提供，开发者基本信息中的msdkKey
        baseInfo.offerId = TencentData.offerId;// 来源于应用宝
        WGPlatform.Initialized(this.activity, baseInfo);
        WGPlatform.WGSetPermission(16777215);// 设置QQ授权权限
        WGPlatform.handleCallback(this.activity.getIntent());
        WGPlatform.WGSetObserver(new MsdkCallback(this.activity,this));// 设置登录回调监听
    }

    private void initView() {
        // Re-registers the observer so MSDK login results reach this view's onLoginResult rather
        // than an earlier instance's.
        WGPlatform.WGSetObserver(new MsdkCallback(activity, this));
        // Landscape selects the _l layout; portrait or any other value selects _h. UtilResources
        // resolves the names at runtime, so both layouts must define qq_login and wx_login.
        int rotation = activity.getResources().getConfiguration().orientation;
        String layoutId;
        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {

            layoutId = "ll_tencent_login_main_l";
        } else {
            layoutId = "ll_tencent_login_main_h";
        }
        convertMainView = LayoutInflater.from(activity).inflate(
                UtilResources.getLayoutId(activity, layoutId), null);
        imgQQLogin = (ImageView) convertMainView.findViewById(UtilResources
                .getId(activity, "qq_login"));
        imgWxLogin = (ImageView) convertMainView.findViewById(UtilResources
                .getId(activity, "wx_login"));
        iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
        imgQQLogin.setOnClickListener(this);
        imgWxLogin.setOnClickListener(this);

        // Any dismissal counts as a cancel unless a server login has already succeeded. Code 212
        // and the cancel text go to the SDK listener, and nothing happens if no listener is set.
        sdkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if(!isLoginDialogAutoCancel&&SdkManager.defaultSDK().getOnLoginListener()!=null){
                    SdkManager.defaultSDK().getOnLoginListener().callBack(212,"取消登录");
                }
            }
        });
    }

    public View getMainView() {
        return convertMainView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons follow the same three-way choice on the login record. For example, tapping
        // QQ while the record shows Weixin logs out and then starts a QQ login, whose result later
        // arrives in onLoginResult.
        if (v == imgQQLogin) {
            if (getPlatform() == EPlatform.ePlatform_QQ) {// 已经登录了
                // The already-logged-in path skips MSDK login and goes straight to the server
                // request with the stored tickets.
                Utils.getInstance().dissmissProgress();
                letTencenLoginSucc();
            } else if (getPlatform() == EPlatform.ePlatform_None) {
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
            } else {
                WGPlatform.WGLogout();// 避免切换用户出错，登出之后再登录
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);// 拉起QQ进行登录授权
            }
        } else if (v == imgWxLogin) {

            // If WeChat is missing or unsupported, the helper shows a toast and the tap does
            // nothing more.
            if (isWXAppInstalledAndSupported()) {// 微信已安装
                if (getPlatform() == EPlatform.ePlatform_Weixin) {// 已经登录了
                    Utils.getInstance().dissmissProgress();
                    letTencenLoginSucc();
                } else if (getPlatform() == EPlatform.ePlatform_None) {
                    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);// 拉起微信进行登录授权
                } else {
                    WGPlatform.WGLogout();// 避免切换用户出错，登出之后再登录
                    WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);// 拉起微信进行登录授权
                }
            }

        }
    }

    private boolean isWXAppInstalledAndSupported() {
        boolean isWXAppInstalledAndSupported = iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();

        if (!isWXAppInstalledAndSupported) {
            Toast.makeText(activity, "你好，请先安装最新微信客户端后再登录游戏！", Toast.LENGTH_LONG).show();
        }
        return isWXAppInstalledAndSupported;
    }

    public EPlatform getPlatform() {
        // 获取登录的渠道信息，如果已经登录返回对应渠道，如果没有登录过返回ePlatform_None。
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);

        // Any nonzero flag in the record is treated as not logged in, which sends a tap to the
        // fresh-login branch.
        if (ret.flag == 0) {// 已经登录了
            return EPlatform.getEnum(ret.platform);
        } else {// 没有登录
            return EPlatform.ePlatform_None;
        }
    }

    @Override
    public void onLoginResult(int resulCode, String errorMsg) {
        // Failures map to SDK code 211 with the MSDK flag and text built into the message. For
        // example, flag 1001 with desc "x" becomes "登录失败[code=1001 _ msg=x]". With no listener
        // set, a failure is dropped.
        if(resulCode==0){//登录成功
            letTencenLoginSucc();
        }else if(SdkManager.defaultSDK().getOnLoginListener()!=null){
            //登录失败
            SdkManager.defaultSDK().getOnLoginListener().callBack(211, String.format("登录失败[code=%d _ msg=%s]",resulCode,errorMsg));
        }
    }
    
    private void letTencenLoginSucc() {
        // 登录成功之后通过WGGetLoginRecord获取登录的票据信息
        LoginRet tmp = new LoginRet();
        WGPlatform.WGGetLoginRecord(tmp);

        openId = tmp.open_id;// 开放平台OpenID。QQ为当前用户的Openid、微信为当前用户的OpenID。
        openKey = tmp.getAccessToken();// 安全票据
        pf = tmp.pf;
        pfKey = tmp.pf_key;// 固定票据

        // Only type-2 tokens are kept, as payToken. If several type-2 entries exist, the last one
        // wins.
        for (TokenRet ret : tmp.token) {
            switch (ret.type) {
                case 2:// 支付票据
                    payToken = ret.value;
                    break;
                default:
                    break;
            }
        }
        // Both a fresh login and an existing record reach this same server call.
        loginHandel();
    }
    private void loginHandel() {
        Map<String, String> postMap = new HashMap<String, String>();
        // Only channel and openid go into the map, which FetchSdkUrlParams turns into the posted
        // request parameters.
        postMap.put("channel",SdkManager.getChannel());// 渠道代码
        postMap.put("openid", openId);
        Utils.getInstance().showProgress(activity, "正在努力加载");
        TwitterRestUserClient.post("/sdk/platfrom/login",new FetchSdkUrlParams(activity).fetchParams(postMap),new SdkAsyncHttpProgressBarResponseHandler(activity) {

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                @SuppressWarnings("unchecked")
                Map<String,Object> dataMap = (Map<String,Object>)new JsonObjectCoder().decode(new String(response), null);
                if(statusCode==200){
                    // Status 1 completes the login and -1 shows the server's msg. Any other
                    // status, or a non-200 code, is ignored here.
                    int status = Integer.parseInt(dataMap.get("status").toString());
                    if(status==1){//操作成功
                        //密码解密
                        MD5Decode md5Decode = new MD5Decode();
                        // The password field is passed through authcodeDecode with a null second
                        // argument before it goes into LoginData.
                        String password = md5Decode.authcodeDecode(dataMap.get("password").toString(), null);
                        //返回值
                        LoginData data = new LoginData(dataMap.get("userid").toString(),dataMap.get("account").toString(),dataMap.get("gamename").toString(),password,dataMap.get("sign").toString());
                        // Set before succ so that if succ dismisses the dialog, the dismiss
                        // listener does not also report a cancel.
                        isLoginDialogAutoCancel = true;//通过腾讯登陆成功自动关闭
                        LoginSucc.getInstance().succ(activity,sdkDialog, data);
                    }else if(status==-1){//操作失败
                        Utils.getInstance().toast(activity, dataMap.get("msg").toString());
                    }
                }
            }
        });
    }

}
