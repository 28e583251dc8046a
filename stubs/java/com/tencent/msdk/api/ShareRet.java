/*
 * Stand-in for the Tencent MSDK: a share answer.
 */
package com.tencent.msdk.api;

public class ShareRet {
    public int flag;
    public String desc;
}
