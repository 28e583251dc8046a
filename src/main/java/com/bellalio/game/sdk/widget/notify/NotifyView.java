/*
 * Shows a marquee overlay that plays queued push messages one after another. Each entry of
 * BaiduPushMessageReceiver.msgList is decoded into a map whose msg, color and count values drive
 * the AutoScrollTextView. The scroll-end callback counts repeats and moves to the next entry;
 * after the last one it hides the text and clears the list. The overlay window is added and
 * removed separately through showNotifyMsgView and hideNotifyMsgView. Playback starts through
 * scroll or showNotify, which share the currMsg and showCount positions.
 */
package com.bellalio.game.sdk.widget.notify;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.widget.AutoScrollTextView;
import com.bellalio.game.sdk.widget.listener.NotifyScrollListener;

import java.util.Map;

/**
 * 显示跑马灯内容的类
 *
 */
public class NotifyView {

    private Activity mActivity;
    private WindowManager mWindowManager;
    private View mConvertMainView;
    private RelativeLayout layNotify;
    private AutoScrollTextView mTxtNotify;
    /**
     * Finished scroll passes of the current message, compared with its count value.
     */
    private int showCount = 0;
    /**
     * Index of the next entry to decode; showScroll advances it before the current message has
     * finished.
     */
    private int currMsg = 0;
    private Map<String, Object> dataMap;
    private WindowManager.LayoutParams mNotifyMsgParams;
    private JsonObjectCoder mJsonObjectCoder;
    private boolean isAddToWindow = false;

    private boolean isNotifyScroll = false;

    /**
     * Created with the constructing thread's looper, so runnables posted by showNotify run on that
     * thread.
     */
    private final Handler handler = new Handler();


    public NotifyView(Activity activity) {
        mActivity = activity;
        mJsonObjectCoder = new JsonObjectCoder();
        mWindowManager =
                (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initWindowManager();
        initView();
    }

    private void initWindowManager() {
        mNotifyMsgParams = new WindowManager.LayoutParams();
        mNotifyMsgParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他地方的模块）
        mNotifyMsgParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mNotifyMsgParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mNotifyMsgParams.format = PixelFormat.RGBA_8888;
        mNotifyMsgParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mNotifyMsgParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Offsets come from the SDK settings through UtilDPI.getInt; with centre-horizontal
        // gravity, x shifts from the centre rather than from the left edge.
        mNotifyMsgParams.x =
                UtilDPI.getInt(mActivity, SdkManager.defaultSDK().getBellalioSdkSetting().getNotifyToX());
        mNotifyMsgParams.y =
                UtilDPI.getInt(mActivity, SdkManager.defaultSDK().getBellalioSdkSetting().getNotifyToY());
    }

    private void initView() {

        mConvertMainView = LayoutInflater.from(mActivity)
                .inflate(UtilResources.getLayoutId(mActivity, "ll_notify_view"), null);
        layNotify =
                (RelativeLayout) mConvertMainView.findViewById(UtilResources.getId(mActivity, "lay_notify"));
        mTxtNotify = (AutoScrollTextView) mConvertMainView
                .findViewById(UtilResources.getId(mActivity, "ll_txt_notify"));
    }

    private void showScroll() {
        layNotify.setVisibility(View.VISIBLE);
        // An entry lacking msg, color or count fails here with a null dereference, and a
        // non-integer count makes parseInt throw.
        dataMap = (Map<String, Object>) mJsonObjectCoder
                .decode(BaiduPushMessageReceiver.msgList.get(currMsg), null);
        // Advanced now so that currMsg equals the list size while the last message plays, which is
        // what endScroll tests.
        currMsg++;
        final int scrollCount = Integer.parseInt(dataMap.get("count").toString());
        mTxtNotify.initScrollTextView(dataMap.get("msg").toString(),
                dataMap.get("color").toString(), new NotifyScrollListener() {

                    @Override
                    public void endScroll() {
                        showCount++;
                        // A count of 0 or less ends the message after its first pass.
                        if (showCount >= scrollCount) {
                            // Example: two entries, the first with count 3. After the third pass
                            // currMsg is 1, so entry 1 starts; after its passes currMsg is 2,
                            // equal to the size, and everything resets.
                            if (currMsg == BaiduPushMessageReceiver.msgList.size()) {
                                isNotifyScroll = false;
                                mTxtNotify.stopScroll();
                                layNotify.setVisibility(View.GONE);
                                currMsg = 0;
                                showCount = 0;
                                // Clearing the shared list means later calls find nothing until
                                // new entries are added.
                                BaiduPushMessageReceiver.msgList.clear();
                            } else {
                                showCount = 0;
                                showScroll();
                            }
                        }
                    }
                });
        mTxtNotify.starScroll();
        isNotifyScroll = true;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The bounds check keeps get from running past the end of the list.
            if (currMsg < BaiduPushMessageReceiver.msgList.size()) {
                showScroll();
            }
        }
    };

    /**
     * 显示跑马灯
     */
    public void showNotify() {
        // Resumes at the current currMsg without resetting it; with no entry at that index it
        // shows nothing.
        handler.post(mRunnable);
    }

    /**
     * 跑马灯
     */
    public void scroll() {
        // Always restarts from the first entry, even if a message is already scrolling.
        if (BaiduPushMessageReceiver.msgList != null) {
            if (BaiduPushMessageReceiver.msgList.size() > 0) {
                currMsg = 0;
                showCount = 0;
                showScroll();
            }
        }
    }

    /**
     * 显示通知广播内容窗口
     */
    public void showNotifyMsgView() {
        if (isAddToWindow) {
            Log.i(SdkManager.BellaLioTag, "跑马灯调用异常：跑马灯显示中");
        } else {
            isAddToWindow = true;
            mWindowManager.addView(mConvertMainView, mNotifyMsgParams);
            Log.i(SdkManager.BellaLioTag, "跑马灯添加成功");
        }
    }

    /**
     * 隐藏通知广播内容窗口
     */
    public void hideNotifyMsgView() {
        if (isAddToWindow) {
            isAddToWindow = false;
            // Scrolling is stopped before the view leaves the window; the message position is
            // kept.
            mTxtNotify.stopScroll();
            mWindowManager.removeView(mConvertMainView);
            Log.i(SdkManager.BellaLioTag, "跑马灯隐藏成功");
        } else {
            Log.i(SdkManager.BellaLioTag, "跑马灯隐藏失败（当前没有显示）");
        }
    }

    public boolean isNotifyScroll() {
        // True from the first starScroll until the last queued message finishes.
        return isNotifyScroll;
    }

    public boolean isAddToWindow() {
        return isAddToWindow;
    }
}
