/*
 * Stand-in for the Xiaomi game center SDK: the listener of a pay.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
