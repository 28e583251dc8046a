/*
 * Single callback through which SDK calls report a numeric result code and a message.
 */
package com.cd.ll.game.sdk;

/**
 * SDK 接口回调（初始化、登录、支付、退出、角色）
 */
public interface SDKCallBackListener {

    void callBack(int code, String msg);
}
