/*
 * Stand-in for the Tencent MSDK: one ticket of a login (type 2 is the pay ticket).
 */
package com.tencent.msdk.api;

public class TokenRet {
    public int type;
    public String value;

    public TokenRet(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
