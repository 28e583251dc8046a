/*
 * Draws one line of text moving right to left across the view, driven by a Runnable reposted on
 * the view's queue about every 16 ms. initScrollTextView sets the text, color and listener and
 * measures the text width. starScroll starts the frames and stopScroll ends them, and onDraw
 * paints the text at an x that shrinks as offset grows.
 */
package com.bellalio.game.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellalio.game.sdk.widget.listener.NotifyScrollListener;

/**
 * 跑马灯文字：文字从右向左滚过整个控件，每滚完一遍通知监听
 */
public class AutoScrollTextView extends TextView {
    /**
     * Pixels moved per frame; at 16 ms a frame this is about 125 px per second.
     */
    private static final int STEP = 2;
    private static final long FRAME_MS = 16;

    private String text = "";
    private float textWidth;
    private float offset;
    private boolean isScrolling = false;
    private NotifyScrollListener listener;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!isScrolling) {
                return;
            }
            offset += STEP;
            // A pass ends when the text's right edge leaves the left side: with a width of 300 and
            // text 100 px wide, offset reaches 400 after 200 frames, about 3.2 s.
            boolean passDone = offset >= getWidth() + textWidth;
            if (passDone) {
                // 一遍滚完，从右侧重新开始
                offset = 0;
            }
            invalidate();
            // 先排下一帧，监听里停止或重新开始滚动时会替换它
            postDelayed(this, FRAME_MS);
            if (passDone && listener != null) {
                listener.endScroll();
            }
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param color 文字颜色，如 "#ff0000"
     */
    public void initScrollTextView(String text, String color, NotifyScrollListener listener) {
        this.text = text;
        this.listener = listener;
        setText(text);
        setTextColor(Color.parseColor(color));
        // Measured with the paint in use now, so a later text size change is not reflected until
        // this method runs again.
        textWidth = getPaint().measureText(text);
        offset = 0;
    }

    public void starScroll() {
        // Removing any pending frame first keeps repeated starts from running several frame loops
        // at once.
        removeCallbacks(frame);
        isScrolling = true;
        postDelayed(frame, FRAME_MS);
    }

    public void stopScroll() {
        isScrolling = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        // x = width - offset: offset 0 puts the text just past the right edge, and offset equal to
        // the width puts its start at the left edge.
        canvas.drawText(text, getWidth() - offset, getBaseline(), getPaint());
    }
}
