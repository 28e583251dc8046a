/*
 * Called by AutoScrollTextView once per finished pass, after the next frame has already been
 * scheduled.
 */
package com.bellalio.game.sdk.widget.listener;

/**
 * 跑马灯滚动监听：每滚完一遍调用一次
 */
public interface NotifyScrollListener {
    void endScroll();
}
