/*
 * Stand-in for the Tencent YSDK: the recharge listener.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
