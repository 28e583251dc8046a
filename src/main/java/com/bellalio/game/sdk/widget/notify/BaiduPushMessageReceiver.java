/*
 * Receives broadcasts carrying a message extra and queues the text in the static msgList. It then
 * asks the SDK's NotifyView to start showing messages, but only when the view is attached and not
 * already scrolling.
 */
package com.bellalio.game.sdk.widget.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息接收：消息为 {"msg","color","count"} 的 JSON 文本，加入跑马灯队列；
 * 跑马灯显示中且空闲时立即开始滚动
 */
public class BaiduPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.bellalio.game.sdk.action.PUSH_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Static, so queued messages outlive each receiver instance.
     */
    public static List<String> msgList = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        Log.i(SdkManager.BellaLioTag, "推送消息：" + message);
        // A broadcast without the extra is logged and then dropped without being queued.
        if (message == null) {
            return;
        }
        msgList.add(message);
        NotifyView notifyView = SdkManager.defaultSDK().getNotifyView();
        if (notifyView != null && notifyView.isAddToWindow() && !notifyView.isNotifyScroll()) {
            notifyView.showNotify();
        }
    }
}
