/*
 * Stand-in for the Tencent MSDK: a wake-up answer.
 */
package com.tencent.msdk.api;

public class WakeupRet {
    public int flag;
}
