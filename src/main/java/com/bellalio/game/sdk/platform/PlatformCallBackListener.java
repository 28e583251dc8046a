/*
 * Single callback through which channel code reports init, login and pay results as the numbered
 * codes below.
 */
package com.bellalio.game.sdk.platform;

/**
 * 渠道SDK回调：初始化 1 成功 / 2 失败；登录 3 成功（msg 为渠道用户ID）/ 4 取消 / 5 失败；
 * 支付 6 成功 / 7 取消 / 8 失败 / 9 已提交等待结果
 */
public interface PlatformCallBackListener {

	void callBack(int code, String msg);
}
