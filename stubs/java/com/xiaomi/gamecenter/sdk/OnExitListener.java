/*
 * Stand-in for the Xiaomi game center SDK: the listener of a exit.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListener {
    void onExit(int code);
}
