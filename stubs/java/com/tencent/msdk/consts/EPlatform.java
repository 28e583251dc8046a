/*
 * Stand-in for the Tencent MSDK (应用宝 MSDK): the account platform a login uses.
 */
package com.tencent.msdk.consts;

public enum EPlatform {
    ePlatform_None, ePlatform_Weixin, ePlatform_QQ;

    public static EPlatform getEnum(int platform) {
        return values()[platform];
    }
}
