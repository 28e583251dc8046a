/*
 * Stand-in for the WeChat open SDK's API object: whether WeChat is on the device.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
