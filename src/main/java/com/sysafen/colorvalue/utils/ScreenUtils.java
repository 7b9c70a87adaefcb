/*
 * Takes a screenshot of an activity: draws its decor view into a bitmap, then crops off the status
 * bar at the top.
 */
package com.sysafen.colorvalue.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ScreenUtils {

	/**
	 * 截取当前窗口，去掉顶部状态栏
	 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// With a 1080x1920 view and frame.top 63 the result is 1080x1857; the view must already be
		// laid out, since a zero width makes createBitmap throw.
		return Bitmap.createBitmap(bitmap, 0, statusBarHeight, view.getWidth(), view.getHeight() - statusBarHeight);
	}
}
