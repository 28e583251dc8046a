/*
 * A FrameLayout version of the QQ/WeChat login panel that uses YSDK instead of MSDK. The
 * constructors chain to the three-argument one, which inflates the layout for the current
 * orientation, wires both buttons and adds the layout as the only child. A tap reads the YSDK
 * login record. If the user is already on the tapped platform it calls OnAlreadyLoginListener; if
 * on none it starts a login; if on another platform it logs out first. This view does not receive
 * login results itself.
 */
package com.bellalio.game.sdk.view.tencent.ysdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * <p>功能描述 腾讯ysdk登陆界面</p>
 */
public class TencentYsdkLoginMainView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private View convertMainView;
    private ImageView imgQQLogin, imgWxLogin;
    private IWXAPI iwxapi;// 微信
    /**
     * Optional. When it is null, a tap while already logged in only dismisses the progress
     * indicator.
     */
    private OnAlreadyLoginListener mOnAlreadyLoginListener;
    public TencentYsdkLoginMainView(Context context) {
        this(context, null);
    }

    public TencentYsdkLoginMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentYsdkLoginMainView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be set before initView, which uses it for inflation and every resource
        // lookup.
        mContext = context;
        initView();
    }

    private void initView() {
        int rotation = this.getResources().getConfiguration().orientation;
        String layoutId;
        // Landscape selects the _l layout; portrait or any other value selects _h. Both layouts
        // must contain qq_login and wx_login, or the casts and setOnClickListener calls fail.
        if(rotation==Configuration.ORIENTATION_LANDSCAPE){
            layoutId = "ll_tencent_login_main_l";
        } else {
            layoutId = "ll_tencent_login_main_h";
        }
        convertMainView = LayoutInflater.from(mContext).inflate(UtilResources.getLayoutId(mContext, layoutId),null);
        imgQQLogin = (ImageView)convertMainView.findViewById(UtilResources.getId(mContext, "qq_login"));
        imgWxLogin = (ImageView)convertMainView.findViewById(UtilResources.getId(mContext, "wx_login"));
        iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
        imgQQLogin.setOnClickListener(this);
        imgWxLogin.setOnClickListener(this);
        // Because inflate was given no parent, the layout's root parameters are dropped and the
        // view is attached here with FrameLayout defaults.
        addView(convertMainView);
    }
    @Override
    public void onClick(View v) {
        // For example, tapping WX while the record shows QQ calls YSDKApi.logout and then starts a
        // WX login.
        if(v==imgQQLogin){
            if(getPlatform()==ePlatform.QQ){//已经登录了
                Utils.getInstance().dissmissProgress();
                if(mOnAlreadyLoginListener!=null){
                    mOnAlreadyLoginListener.onAlreadyLogin();
                }
            }else if(getPlatform()==ePlatform.None){
                YSDKApi.login(ePlatform.QQ);
            }else{
                YSDKApi.logout();//避免切换用户出错，登出之后再登录
                YSDKApi.login(ePlatform.QQ);//拉起QQ进行登录授权
            }
        }else if(v==imgWxLogin){

            if(isWXAppInstalledAndSupported()){//微信已安装
                if(getPlatform()==ePlatform.WX){//已经登录了
                    Utils.getInstance().dissmissProgress();
                    if(mOnAlreadyLoginListener!=null){
                        mOnAlreadyLoginListener.onAlreadyLogin();
                    }
                }else if(getPlatform()==ePlatform.None){
                    YSDKApi.login(ePlatform.WX);//拉起微信进行登录授权
                }else{
                    YSDKApi.logout();//避免切换用户出错，登出之后再登录
                    YSDKApi.login(ePlatform.WX);//拉起微信进行登录授权
                }
            }
        }
    }

    /**
     * Shows a toast and returns false when WeChat is missing or does not support the API, so the
     * WX tap stops there.
     */
    private boolean isWXAppInstalledAndSupported() {
        boolean isWXAppInstalledAndSupported = iwxapi.isWXAppInstalled() && iwxapi.isWXAppSupportAPI();

        if(!isWXAppInstalledAndSupported){
            Toast.makeText(mContext, "你好，请先安装最新微信客户端后再登录游戏！", Toast.LENGTH_LONG).show();
        }
        return isWXAppInstalledAndSupported;
    }

    private ePlatform getPlatform()
    {
        //获取登录的渠道信息，如果已经登录返回对应渠道，如果没有登录过返回None。
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        // A nonzero flag maps to None, so any failed or absent record takes the fresh-login branch
        // rather than the logout-first one.
        if(ret.flag == 0){//已经登录了
            return ePlatform.getEnum(ret.platform);
        }else{//没有登录
            return ePlatform.None;
        }
    }

    /**
     * The listener is read only at click time, so it can be set or replaced at any point after
     * construction.
     */
    public void setOnAlreadyLoginListener(OnAlreadyLoginListener onAlreadyLoginListener) {
        this.mOnAlreadyLoginListener = onAlreadyLoginListener;
    }

    public interface OnAlreadyLoginListener{
        void onAlreadyLogin();
    }
}
