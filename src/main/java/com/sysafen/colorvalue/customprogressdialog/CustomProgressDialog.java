/*
 * Shows a progress dialog with its own layout: the constructor keeps the message, and onCreate,
 * once the dialog is built, inflates the layout, puts the message in its text view and starts a
 * frame animation.
 */
package com.sysafen.colorvalue.customprogressdialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysafen.colorvalue.R;

/**
 * 加载对话框：显示提示文字和循环播放的加载动画
 */
public class CustomProgressDialog extends ProgressDialog {

	private final String message;

	public CustomProgressDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.tvProgress)).setText(message);
		ImageView ivProgress = (ImageView) findViewById(R.id.ivProgress);
		// The background has to be set from the animation resource before getBackground can be
		// cast to AnimationDrawable and started; the cast holds only if that resource is an
		// animation list.
		ivProgress.setBackgroundResource(R.anim.custom_progress_dialog);
		((AnimationDrawable) ivProgress.getBackground()).start();
	}
}
