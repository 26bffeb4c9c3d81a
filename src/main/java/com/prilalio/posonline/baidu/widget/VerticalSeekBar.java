/*
 * Turns the stock horizontal SeekBar upright by swapping width and height in the measure and size
 * callbacks and rotating the canvas in onDraw, so the superclass still lays out and draws
 * horizontally. Touch handling is replaced: onTouchEvent maps the touch Y position to progress and
 * reports start and stop tracking to the stored listener itself.
 */
package com.prilalio.posonline.baidu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的 SeekBar：底部为 0，顶部为最大值。
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass sees the view's height as its width, so the track runs along the long
		// side.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// Rotating by -90° and then shifting by -height maps the horizontal drawing onto the view,
		// with progress growing upward.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the swapped size callback so the superclass recomputes the thumb position for
		// the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The top gives max and the bottom 0. With max 100 and height 200, y 50 gives 100 - 25
			// = 75; setProgress clamps touches outside the bar.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			break;
		case MotionEvent.ACTION_UP:
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
