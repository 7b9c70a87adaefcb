/*
 * Exercises the app end to end under Robolectric. Each test launches MainActivity through the Host
 * helpers and writes a fresh 1200x900 JPEG as the photo, then checks previews, saved files,
 * toasts, dialogs and started intents. Scoring tests start a loopback HTTP server with a canned
 * status and JSON body, click the score button, then pump the main looper with Host.until while
 * the app's worker thread waits for the reply. The server is stopped once the awaited outcome
 * appears. ResultActivity is opened directly with the extras MainActivity would send.
 */
package com.sysafen.colorvalue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysafen.colorvalue.customprogressdialog.CustomProgressDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * One face aged 24±5, Female at 90.5, no glasses at 99.1, Asian at 80.2 and smiling 60.3.
	 */
	static final String ONE_FACE = "{\"face\":[{\"attribute\":{\"age\":{\"value\":24,\"range\":5},"
			+ "\"gender\":{\"value\":\"Female\",\"confidence\":90.5},\"glass\":{\"value\":\"None\",\"confidence\":99.1},"
			+ "\"race\":{\"value\":\"Asian\",\"confidence\":80.2},\"smiling\":{\"value\":60.3}}}]}";

	/**
	 * A new folder per test, removed afterwards, so each test writes its own photo.jpg.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity main;
	private File photo;

	@Before
	public void start() throws Exception {
		main = Host.launch();
		photo = folder.newFile("photo.jpg");
		// A black 1200x900 JPEG whose size makes the scaling visible: a third gives 400x300 and a
		// fifth gives 240x180.
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
	}

	private Bitmap preview() {
		// Reads the preview's pixels through its BitmapDrawable; the cast fails if the image view
		// holds any other drawable type.
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsPreviewAndButtonsAndMakesFolders() {
		assertNotNull(main.findViewById(R.id.imageView));
		assertEquals("选择图片", text(main, R.id.btn_chose_picture));
		assertEquals("拍照", text(main, R.id.btn_chose_camear));
		assertEquals("测颜值", text(main, R.id.btn_colorvalue));
		// Launching alone must leave each of these as a directory under ColorValue on the emulated
		// external storage.
		for (String name : new String[] {"Cmaera", "Bitmap", "CutScreen"}) {
			assertTrue(name, new File(Host.SDCARD, "ColorValue/" + name).isDirectory());
		}
	}

	@Test
	public void galleryPhotoIsCutToAThirdAndShown() {
		// A document URI whose rows carry only a display name and no file path must still give a
		// 400-wide preview, so the preview cannot depend on a path column.
		Host.pick(main, Host.Documents.uri(photo));
		assertEquals(400, preview().getWidth());
		// Through the media URI, 1200x900 divided by three gives 400x300.
		Host.pick(main, photo);
		assertEquals(400, preview().getWidth());
		assertEquals(300, preview().getHeight());
	}

	@Test
	public void cameraPhotoIsCutToAFifthShownAndSaved() throws Exception {
		Host.shoot(main, photo);
		// The camera route divides by five, 1200/5 = 240 and 900/5 = 180, and the same scaled
		// bitmap is saved as bitmap.png.
		assertEquals(240, preview().getWidth());
		Bitmap saved = BitmapFactory.decodeFile(new File(Host.SDCARD, "ColorValue/Bitmap/bitmap.png").getPath());
		assertEquals(240, saved.getWidth());
		assertEquals(180, saved.getHeight());
	}

	@Test
	public void scoreSendsThePhotoAndOpensTheResult() throws Exception {
		HttpServer server = Host.serve(200, ONE_FACE);
		Host.pick(main, photo);
		main.findViewById(R.id.btn_colorvalue).performClick();
		// The progress dialog must already show right after the click, before the worker has an
		// answer.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertEquals("Loading...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvProgress)).getText());
		// Waits up to about ten seconds, 400 rounds of 25 ms, for an activity start, idling the
		// main looper so results posted by the worker run.
		Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		server.stop(0);
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// 19 for age 24, 16.2 for a 90.5 gender confidence, 10 for no glasses, 15 for Asian, 12.06 for smiling 60.3
		assertEquals(72.26, result.getDoubleExtra("weight", 0), 1e-9);
		assertEquals(24, result.getIntExtra("ageValue", 0));
		assertEquals(5, result.getIntExtra("ageRange", 0));
		assertEquals("Female", result.getStringExtra("genderValue"));
		assertEquals("Asian", result.getStringExtra("raceValue"));
		assertEquals(60.3, result.getDoubleExtra("smilingValue", 0), 1e-9);
		assertEquals(photo.getPath(), result.getStringExtra("imagePath"));
		// The result screen must open with the slide-in-from-right transition.
		assertEquals(R.anim.new_dync_in_from_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		// The multipart body sent to the server must carry the oneface mode and the attribute
		// list.
		assertTrue(Host.request.contains("oneface") && Host.request.contains("age,gender,glass,race,smiling"));
		// The dialog must be dismissed once the result has been delivered.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void scoreAgainKeepsThePhotoAndACameraPhotoDropsTheGalleryPath() throws Exception {
		HttpServer server = Host.serve(200, ONE_FACE);
		Host.pick(main, photo);
		// Remembers one pixel so the test can show that scoring twice leaves the preview
		// unchanged.
		int pixel = preview().getPixel(0, 0);
		// Both rounds report the gallery path, so a score does not use up the picked photo.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.btn_colorvalue).performClick();
			Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
			assertEquals(photo.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("imagePath"));
		}
		assertEquals(pixel, preview().getPixel(0, 0));
		Host.shoot(main, photo);
		main.findViewById(R.id.btn_colorvalue).performClick();
		Host.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		server.stop(0);
		// After a camera shot the extra is absent, so the earlier gallery path is not carried into
		// the next result.
		assertNull(shadowOf(main).getNextStartedActivity().getStringExtra("imagePath"));
	}

	@Test
	public void scoreWarnsWithAToast() throws Exception {
		// With no photo chosen the click only warns.
		main.findViewById(R.id.btn_colorvalue).performClick();
		assertEquals("请选择图片", Host.toast());
		Host.pick(main, photo);
		// Each row is status, body and expected toast: no faces, a face without attributes that
		// fails to parse, and a 500 that the request layer turns into an exception.
		String[][] answers = {{"200", "{\"face\":[]}", "无法识别图片，请重新选择"},
				{"200", "{\"face\":[{\"attribute\":{}}]}", "解析图片出错"}, {"500", "", "请检查网络"}};
		for (String[] answer : answers) {
			HttpServer server = Host.serve(Integer.parseInt(answer[0]), answer[1]);
			main.findViewById(R.id.btn_colorvalue).performClick();
			// Waits for that row's own toast, since the previous row's toast is still the latest
			// one.
			Host.until(() -> answer[2].equals(Host.toast()));
			server.stop(0);
			assertEquals(answer[2], Host.toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// None of the failures opened an activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private ResultActivity result() {
		// Extras as MainActivity sends them, with a weight of 72.8, which the result screen must
		// count up to and show as 82.
		return Host.result(new Intent().putExtra("weight", 72.8).putExtra("ageValue", 24).putExtra("ageRange", 5)
				.putExtra("genderValue", "Female").putExtra("raceValue", "Asian").putExtra("smilingValue", 87.6)
				.putExtra("imagePath", photo.getPath()));
	}

	@Test
	public void resultCountsUpTheScoreAndShowsTheFace() {
		// With the choreographer paused, animation frames follow the looper clock, which each
		// idleFor call moves by 100 ms.
		ShadowChoreographer.setPaused(true);
		ResultActivity result = result();
		for (int ms = 100; ms <= 4500; ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			int shown = Integer.parseInt(text(result, R.id.tv_colorValue));
			// The count has begun by 2 s, is still short of 82 at 3 s and has reached 82 by 4.5 s.
			assertTrue(ms < 2000 || shown > 0);
			assertTrue(ms > 3000 || shown < 82);
		}
		assertEquals("82", text(result, R.id.tv_colorValue));
		// Age shows as value±range, and smiling 87.6 shows as 87%.
		assertEquals("年龄:24±5", text(result, R.id.textView2));
		assertEquals("性别:女性", text(result, R.id.textView3));
		assertEquals("肤色:黄色", text(result, R.id.textView4));
		assertEquals("微笑度:87%", text(result, R.id.textView5));
		assertNotNull(((ImageView) result.findViewById(R.id.iv_result)).getDrawable());
	}

	@Test
	public void resultWordsForEachGenderAndRace() {
		String[][] cases = {{"Male", "White", "男性", "白色"}, {"Female", "Black", "女性", "黑色"},
				{"Female", "Asian", "女性", "黄色"}, {null, null, "男性", "黄色"}};
		for (String[] c : cases) {
			ResultActivity result = Host.result(new Intent().putExtra("genderValue", c[0]).putExtra("raceValue", c[1]));
			assertEquals("性别:" + c[2], text(result, R.id.textView3));
			assertEquals("肤色:" + c[3], text(result, R.id.textView4));
		}
	}

	@Test
	public void testAgainClosesTheResult() {
		ResultActivity result = result();
		result.findViewById(R.id.btn_again_test).performClick();
		// The again button only finishes the result screen.
		assertTrue(result.isFinishing());
	}

	@Test
	public void shareSavesTheScreenAndOffersIt() {
		ResultActivity result = result();
		result.findViewById(R.id.btn_share_colorvalue).performClick();
		// Share must write a screenshot as wide as the decor view to CutScreen/cutscreen.png and
		// wrap an ACTION_SEND of its file URI in a chooser.
		File saved = new File(Host.SDCARD, "ColorValue/CutScreen/cutscreen.png");
		assertEquals(result.getWindow().getDecorView().getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		// The first back press only shows a toast.
		main.onBackPressed();
		assertEquals("再按一次退出程序", Host.toast());
		// Sleeping 2.1 s puts the second press just outside the two-second window, so it toasts
		// again instead of exiting, and the third press right after it exits.
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
