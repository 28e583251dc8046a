/*
 * Runs a YSDK recharge for one PayData and confirms it with the game server. pay copies login
 * tokens from TencentYsdkData, converts money to a recharge amount and calls YSDKApi.recharge. The
 * result arrives in mPayListener, is posted to handler, and handleMessage maps it to pay code 221
 * for cancel, 222 for error or 223. For a completed payment, checkTencentUnipayBalance posts the
 * tokens, config keys and order to the server, and only the server's response produces the success
 * report. The fields hold the state of the latest payment, so each pay call overwrites them.
 */
package com.bellalio.game.sdk.platform.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TencentYsdkUnipay {

    private String openid = "";
    private String openKey = "";
    private String sessionId = "";
    private String sessionType = "";
    private String pay_token;
    private String zoneId = "";
    private String pf = "";
    private String pfKey = "";

    private Activity mActivity;
    private byte[] appResData = null;
    /**
     * Amount YSDK reports as actually recharged; it is sent to the server as tencentcoin.
     */
    private int savaNum = 1;
    private String tenCoin = "0";
    private PayData payData;

    private Handler handler = new Handler()            // Handler来处理调用YSDK提供的支付方法返回的结果。
    {
        @Override
        public void handleMessage(Message msg) {
            Object payRetTempObj = msg.obj;
            if (payRetTempObj != null && payRetTempObj instanceof PayRet) {
                PayRet resultPayRet = (PayRet) payRetTempObj;
                // ret 0 means the recharge call went through, and payState tells how it ended;
                // otherwise flag carries the failure reason.
                if (resultPayRet.ret == 0) {
                    switch (resultPayRet.payState) {
                        case 0:
                            // The server check is sent the realSaveNum YSDK returns, not the
                            // requested amount.
                            savaNum = resultPayRet.realSaveNum;
                            checkTencentUnipayBalance();
                            break;
                        case 1:
                            callBackCancelPay();
                            break;
                        case -1:
                            // An unknown outcome shares code 223 with callBackSucc; only the
                            // message differs.
                            SdkManager.defaultSDK().getOnPayListener().callBack(223, "用户支付结果未知，建议查询余额：" + resultPayRet.msg);
                            break;
                        default:
                            callBackError("支付异常 : payState=" + resultPayRet.payState + " _ msg=" + resultPayRet.msg);
                            break;
                    }
                } else {
                    switch (resultPayRet.flag) {
                        case -2:
                            callBackError("登录状态过期，请重新登陆 : " + resultPayRet.msg);
                            // The error is reported before the session is ended, so a new login is
                            // needed before paying again.
                            YSDKApi.logout();
                            break;
                        case 4002:
                            callBackError("支付失败，参数错误 : " + resultPayRet.msg);
                            break;
                        case 4001:
                            callBackCancelPay();
                            break;
                        default:
                            callBackError("支付异常 : flag=" + resultPayRet.flag + " _ msg=" + resultPayRet.msg);
                            break;
                    }
                }
            } else {
                callBackError("支付失败");
            }
        }
    };

    // 支付结果转交 handler 处理
    PayListener mPayListener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet ret) {
            // Posting to handler runs the result handling on the thread whose looper the handler
            // was bound to when this object was created.
            handler.obtainMessage(0, ret).sendToTarget();
        }
    };

    public TencentYsdkUnipay(Activity activity) {
        mActivity = activity;
    }

    public void pay(PayData payData) {
        this.payData = payData;
        // The amount is money times payRate, truncated by the int cast. For example, 6.0 * 10
        // gives "60", a fixed amount, while 0.05 * 10 gives "0", which lets the user choose the
        // amount.
        tenCoin = String.valueOf((int) (payData.getMoney() * TencentYsdkData.payRate));
        setPayParams();
        //虚拟币支付
        String saveValue = tenCoin;
        //充值数量为 "0" 时允许修改
        boolean isCanChange;
        if ("0".equals(tenCoin)) {
            isCanChange = true;
        } else {
            isCanChange = false;
        }
        // The icon is encoded to PNG once per instance and reused for later payments.
        if (null == appResData) {
            //增加一个默认的图标
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), UtilResources.getDrawableId(mActivity, "ll_bellalio_ic"));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            appResData = baos.toByteArray();
        }

        String ysdkExt = "";//用户自定义的拓展信息
        YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData, ysdkExt, mPayListener);
    }

    public void callBackError(String str) {
        SdkManager.defaultSDK().getOnPayListener().callBack(222, str);
    }

    public void callBackCancelPay() {
        SdkManager.defaultSDK().getOnPayListener().callBack(221, "取消支付");
    }

    public void callBackSucc(String str) {
        SdkManager.defaultSDK().getOnPayListener().callBack(223, str);
    }

    private void setPayParams() {
        openid = TencentYsdkData.openId;
        openKey = TencentYsdkData.openKey;
        sessionId = "hy_gameid";
        sessionType = "wc_actoken";
        // QQ logins pay with the pay token as the open key and an openid/kp_actoken session. Other
        // logins keep the access token with hy_gameid/wc_actoken. pay_token is assigned only on
        // the QQ path.
        if (getPlatform() == ePlatform.QQ) {
            //如果是qq用户,sessionId = "openid"，openKey=paytoken
            openKey = TencentYsdkData.payToken;
            pay_token = TencentYsdkData.payToken;
            sessionId = "openid";
            sessionType = "kp_actoken";
        }
        pf = TencentYsdkData.pf;
        pfKey = TencentYsdkData.pfKey;
        // The zone passed to recharge and to the server is always "1".
        zoneId = "1";
    }

    private ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // A login record with a non-zero flag counts as no platform, which sends the payment down
        // the non-QQ path.
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }
        return ePlatform.None;
    }

    private void checkTencentUnipayBalance() {
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("test", TencentYsdkData.testFlag);
        postMap.put("tAppid", TencentYsdkData.qqAppId);
        postMap.put("tAppkey", TencentYsdkData.qqAppKey);
        postMap.put("tPayAppkey", TencentYsdkData.paykey);

        postMap.put("openid", openid);
        postMap.put("openkey", openKey);
        postMap.put("pay_token", pay_token);
        postMap.put("pf", pf);
        postMap.put("pfkey", pfKey);
        postMap.put("zoneid", zoneId);
        postMap.put("sessionId", sessionId);
        postMap.put("sessionType", sessionType);

        postMap.put("tencentcoin", String.valueOf(savaNum));

        postMap.put("orderNum", payData.getBellalioOrderNum());
        postMap.put("money", String.valueOf(payData.getMoney()));

        // 支付成功后请求服务端扣除腾讯余额，成功回调 callBackSucc()，失败回调 callBackError()
        Utils.getInstance().showProgress(mActivity,"加载中");
        // A server failure after a completed YSDK payment is reported as error 222. The progress
        // indicator is dismissed in both outcomes, after the result has been reported.
        TwitterRestPayClient.post("/sdk/ysdk/balance", new FetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpStandardResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, String> responseHeaders, byte[] responseBody) {
                callBackSucc(payData.getBellalioOrderNum());
                Utils.getInstance().dissmissProgress();
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                callBackError("支付成功，扣费失败，请联系星辰技术");
                Utils.getInstance().dissmissProgress();
            }
        });
    }
}
