/* Stand-in for the DownJoy SDK's logout callback. */
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String errMsg);
}
