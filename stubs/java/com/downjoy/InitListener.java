/* Stand-in for the DownJoy SDK's init callback. */
package com.downjoy;

public interface InitListener {
    void onInitComplete();
}
