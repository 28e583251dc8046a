/*
 * Stand-in for the Tencent YSDK: a wake-up answer (unused here).
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
