package com.cd.ll.game.common;

public class SdkUrl {

    //此处进行切换
    public static boolean DEBUG = false;

    /**
     * The ad hosts use plain http while the pay and user hosts use https; each test host differs
     * from its production host by a "test." prefix and port 8081.
     */
    public static final String AD_DOMAIN = "http://adv.sdk.example/index.php";
    public static final String AD_DOMAIN_TEST = "http://test.adv.sdk.example:8081/index.php";
    public static final String PAY_DOMAIN = "https://pay.sdk.example/index.php";
    public static final String PAY_DOMAIN_TEST = "https://test.pay.sdk.example:8081/index.php";
    public static final String USER_DOMAIN = "https://user.sdk.example/index.php";
    public static final String USER_DOMAIN_TEST = "https://test.user.sdk.example:8081/index.php";

    /**
     * These paths are meant for the user client; nothing here ties a path to a base, so pairing a
     * path with the wrong client still builds a URL, just against the wrong host.
     */
    public static final String USER_LOGIN = "/sdk/login";
    public static final String USER_AUTH_PHONE_CODE = "/sdk/user/auth_phone_code";
    public static final String USER_GET_PHONE_CODE = "/sdk/user/get_phone_code";
    public static final String USER_UPDATE_PAY_PASSWORD_OLD = "/sdk/user/update_pay_password";
    public static final String USER_CHECK_PASSWORD = "/sdk/user/check_password";
    public static final String USER_SET_PAY_PASSWORD = "/sdk/user/set_pay_password";
    public static final String USER_UPDATE_PASSWORD = "/sdk/user/update_password";
    public static final String USER_ACTIVATION  = "/sdk/activation";
    public static final String USER_GAME_CHANNEL  = "/sdk/gamechannel";

    public static final String USER_GAME_ROLE  = "/sdk/game/role";

    public static final String USER_REGIST_ONE = "/sdk/regist2";

    public static final String USER_WEB_LOGIN = "/sdk/web/login";

    public static final String USER_PASS_GET_PHONE = "/sdk/phonecode/get";   //密码修改 获取手机验证码

    public static final String USER_PASS_SET_PASS = "/sdk/password/set";  //设置密码

    public static final String USER_PASS_AUTH_PHONE = "/sdk/phonecode/auth";  //验证手机号

    public static final String USER_CHECK_PASS_TYPE = "/sdk/password/type"; //密码修改方式

    public static final String USER_REGIST_SUCC_UPDATE_PASS = "/sdk/regist2/update";//激活后设置密码

    public static final String USER_GET_QUESTION = "/sdk/question/all";

    public static final String USER_SET_QUESTION = "/sdk/question/set";

    public static final String USER_CHECK_QUESTION = "/sdk/question/check";

    public static final String USER_GET_MY_QUESTION = "/sdk/question/my_question";

    public static final String USER_PLATFROM_SDK_LOGIN = "/sdk/platfrom/login";

    public static final String USER_LOGIN_LOG = "/sdk/login/log";

    public static final String USER_LOGIN_GET_PHONE = "/sdk/login/get_phone_code";

    public static final String USER_LOGIN_AUTH_PHONE = "/sdk/login/auth_phone_code";

    public static final String USER_GET_USER_INFO = "/sdk/userinfo";


    /**
     * These paths are meant for the pay client; most begin with "/sdk", but PAY_SMS_SUCCESS,
     * PAY_SMS_GAME_GET_PAY_CODE and PAY_WECHAT_NOTIFY_GAME use other prefixes.
     */
    public static final String PAY_VIVO_TRADE = "/sdk/vivo/trade";

    public static final String PAY_COIN_CENTER = "/sdk/coin/center";

    public static final String PAY_SMS_SUCCESS = "/sms/succ";

    public static final String PAY_MAIN_PLACE_ORDER = "/sdk/order";

    public static final String PAY_PLATFORM_PLACE_ORDER = "/sdk/platform/order";

    public static final String PAY_INDEX = "/sdk/index";

    public static final String PAY_COIN_TENPAY = "/sdk/coin/tenpay";

    public static final String PAY_COIN_ORDER = "/sdk/coin/placeorder";

    public static final String PAY_COIN_YEEPAY = "/sdk/coin/yeepay";

    public static final String PAY_SMS_GAME_GET_PAY_CODE = "/sms/paycode";

    public static final String PAY_COIN_CHECK_USER = "/sdk/coin/check/user";

    public static final String PAY_MSG  = "/sdk/check/user";
    public static final String PAY_GAME_USER_COIN  = "/sdk/pay/game/coin";

    public static final  String PAY_WECHAT_NOTIFY_GAME = "/wechat/notify/game";



    public static final String PAY_GAME_CENTER = "/sdk/game/center";
    public static final String PAY_GAME_INIT_CHANNEL = "/sdk/init/channel";

    /**
     * This is the only path defined for the ad base, reached through the ad client's get or post.
     */
    public static final String AD_SDK_MESSAGESCROLL = "/sdk/messagescroll";

    /**
     * 腾讯sdk登录
     */
    public static final String TENCENT_MSDK_LOGIN = "/sdk/msdk/login";

    /**
     * 腾讯获取余额
     */
    public static final String TENCENT_UNIPAY_GET_BALANCE = "/tencen_msdk/mpay/get_balance_m";
    public static final String TENCENT_UNIPAY_GET_BALANCE_YSDK = "/sdk/ysdk/balance";
}
