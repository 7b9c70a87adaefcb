/*
 * Scales bitmaps to a given size and writes them to disk as PNG; the two static helpers share no
 * state, so a caller can scale with zoomBitmap and then pass the result to savePhotoToSDCard.
 */
package com.sysafen.colorvalue;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageTools {

	/**
	 * 把图片缩放到指定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把图片以PNG格式保存为 path/photoName.png
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		// The file is always named photoName plus .png inside path, and try-with-resources closes
		// the stream on every exit.
		try (FileOutputStream out = new FileOutputStream(new File(path, photoName + ".png"))) {
			photoBitmap.compress(CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// Open or write failures are printed and swallowed, so the method returns normally
			// either way.
			e.printStackTrace();
		}
	}
}
