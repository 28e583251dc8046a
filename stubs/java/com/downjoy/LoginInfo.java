/* Stand-in for the DownJoy SDK's signed-in user. */
package com.downjoy;

public class LoginInfo {
    String umid;

    public String getUmid() {
        return umid;
    }
}
