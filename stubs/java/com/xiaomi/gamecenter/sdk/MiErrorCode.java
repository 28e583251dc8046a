/*
 * Stand-in for the Xiaomi game center SDK: the result codes of login, pay and exit.
 */
package com.xiaomi.gamecenter.sdk;

public class MiErrorCode {
    public static final int MI_SUCCESS = 0;
    public static final int MI_LOGIN_CANCEL = -12;
    public static final int MI_LOGIN_FAIL = -102;
    public static final int MI_PAY_CANCEL = -18;
    public static final int MI_EXIT = 10001;
}
