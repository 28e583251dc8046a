/*
 * Stand-in for the Tencent YSDK (应用宝 YSDK): the account platform a YSDK login uses.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX;

    public static ePlatform getEnum(int platform) {
        return values()[platform];
    }
}
