package com.sysafen.colorvalue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: runs the app in its host as a user does, with the README's command
 * mvn -B test -Dtest=Start -Dphoto=PHOTO.jpg -Dfaces=ANSWER.json [-Dsource=camera]
 * The photo comes from the gallery (or the camera) and the local stand-in service answers the
 * detection with ANSWER.json; it prints what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		File photo = new File(System.getProperty("photo")).getAbsoluteFile();
		HttpServer server = Host.serve(200, new String(Files.readAllBytes(Paths.get(System.getProperty("faces"))), "UTF-8"));
		MainActivity main = Host.launch();
		if ("camera".equals(System.getProperty("source"))) {
			Host.shoot(main, photo);
		} else {
			Host.pick(main, photo);
		}
		Drawable preview = ((ImageView) main.findViewById(R.id.imageView)).getDrawable();
		System.out.println("preview: " + preview.getIntrinsicWidth() + "x" + preview.getIntrinsicHeight());
		main.findViewById(R.id.btn_colorvalue).performClick();
		Host.until(() -> Host.toast() != null || shadowOf(main).peekNextStartedActivity() != null);
		server.stop(0);
		if (Host.toast() != null) {
			System.out.println("toast: " + Host.toast());
			return;
		}
		ResultActivity result = Host.result(shadowOf(main).getNextStartedActivity());
		for (int id : new int[] {R.id.tv_colorValue, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5}) {
			System.out.println("result: " + ((TextView) result.findViewById(id)).getText());
		}
		result.findViewById(R.id.btn_share_colorvalue).performClick();
		Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("shared: " + share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
