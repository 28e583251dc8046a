/*
 * Stand-in for the Tencent MSDK: a login answer or the login record (flag 0 = logged in;
 * platform is the ordinal of EPlatform).
 */
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet {
    public int flag = -1;
    public String desc;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public String accessToken;
    public Vector<TokenRet> token = new Vector<TokenRet>();

    public String getAccessToken() {
        return accessToken;
    }
}
