/*
 * Stand-in for the Xiaomi game center SDK: the listener of a logout (the user left the account in the game center).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnLogoutListener {
    void onLogout();
}
