/*
 * Stand-in for the Tencent YSDK: a login answer or the login record (flag 0 = logged in;
 * platform is the ordinal of ePlatform).
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public String msg;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
