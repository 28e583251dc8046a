/*
 * Stand-in for the Tencent MSDK: the game's keys given to WGPlatform.Initialized.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
