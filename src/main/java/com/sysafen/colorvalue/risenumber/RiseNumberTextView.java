/*
 * Animates a TextView's text counting up from 0 to a target. withNumber and setDuration fill
 * fields in builder style, and setOnEnd stores an optional callback. start then reads those fields
 * to build a fresh ValueAnimator that writes each frame's value as text and calls the callback
 * when it ends. Settings must be made before start, because later changes do not affect an
 * animator already running.
 */
package com.sysafen.colorvalue.risenumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从0增长到设定值的TextView
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	/**
	 * 增长结束时的回调
	 */
	public interface EndListener {
		void onEndFinish();
	}

	private float number;
	//是否按整数显示
	private boolean isInt;
	/**
	 * Milliseconds; 1000 unless setDuration is called.
	 */
	private long duration = 1000;
	private EndListener mEndListener = null;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		// The last withNumber call decides the format; this float overload switches to two
		// decimals.
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		// Counting always starts at 0, so a negative target counts down.
		ValueAnimator animator = ValueAnimator.ofFloat(0, number).setDuration(duration);
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Integer mode truncates each frame, so 81.7 shows as 81; %.2f uses the default
				// locale's decimal separator.
				setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The callback is optional; with none set the animation just ends.
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
