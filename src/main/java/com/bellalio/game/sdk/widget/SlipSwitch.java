/*
 * Two-image toggle: each click flips isSwitchOn, redraws with the matching drawable and reports
 * the new state to the listener. Its natural size is that of the off image, so it takes no space
 * until setImageResource is called.
 */
package com.bellalio.game.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击在开、关两张图片间切换
 */
public class SlipSwitch extends View {
	private Drawable switchOn, switchOff;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public SlipSwitch(Context context) {
		this(context, null);
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setImageResource(int onResId, int offResId) {
		switchOn = getResources().getDrawable(onResId);
		switchOff = getResources().getDrawable(offResId);
		requestLayout();
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.onSwitchListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before super.performClick, so ordinary click listeners already see the
		// new value.
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no images set the view asks for 0 by 0, unless the measure spec forces a size.
		int w = switchOff != null ? switchOff.getIntrinsicWidth() : 0;
		int h = switchOff != null ? switchOff.getIntrinsicHeight() : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = isSwitchOn ? switchOn : switchOff;
		if (drawable != null) {
			// The chosen image is stretched to the view's current bounds on every draw.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
