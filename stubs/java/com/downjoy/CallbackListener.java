/* Stand-in for the DownJoy SDK's result callback. */
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int status, T data);
}
