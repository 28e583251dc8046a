/*
 * Stand-in for the Tencent YSDK: a recharge answer (ret 0 with payState 0 paid, 1 cancelled).
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;
    public String msg;
}
