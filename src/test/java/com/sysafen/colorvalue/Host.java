package com.sysafen.colorvalue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for the tests and the start example: the launcher, the gallery and its
 * media provider, the camera, and a local stand-in for the Face++ detection service.
 */
public class Host {

	/** What the stand-in service was last sent. */
	public static String request;

	/**
	 * The device's external storage, new for each run. The activities read its path once, when
	 * their classes load, so every test gives them the same one.
	 */
	public static final File SDCARD = new File(System.getProperty("java.io.tmpdir"), "sdcard" + System.nanoTime());

	/** Launches the activity that the manifest names as the launcher. */
	public static MainActivity launch() {
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		Robolectric.buildContentProvider(Documents.class).create("documents");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sysafen.colorvalue");
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Opens the result screen as MainActivity does, with its extras. */
	public static ResultActivity result(Intent extras) {
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		return Robolectric.buildActivity(ResultActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), ResultActivity.class)).setup().get();
	}

	/** Answers the gallery's pick with the media provider's URI of the photo. */
	public static void pick(MainActivity main, File photo) {
		pick(main, Media.uri(photo.getPath()));
	}

	/** Answers the gallery's pick with the given URI. */
	public static void pick(MainActivity main, Uri picked) {
		main.findViewById(R.id.btn_chose_picture).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(asked, MainActivity.RESULT_OK, new Intent().setData(picked));
	}

	/** Answers the camera's capture by writing the photo to EXTRA_OUTPUT. */
	public static void shoot(MainActivity main, File photo) throws IOException {
		main.findViewById(R.id.btn_chose_camear).performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
			Files.copy(photo.toPath(), out);
		}
		shadowOf(main).receiveResult(asked, MainActivity.RESULT_OK, new Intent());
	}

	/** Starts the stand-in detection service on loopback and points the app's setting at it. */
	public static HttpServer serve(final int status, final String answer) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/detection/detect", exchange -> {
			request = new Scanner(exchange.getRequestBody(), "ISO-8859-1").useDelimiter("\\A").next();
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("facepp.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	/** Runs the main looper until done holds, while the app's worker thread runs. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
	}

	/**
	 * The media provider: content://media/PATH stands for the file PATH. Android hands it a file
	 * URI given as the camera's EXTRA_OUTPUT to turn into such a content URI.
	 */
	public static class Media extends ContentProvider {

		static Uri uri(String path) {
			return new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(path).build();
		}

		/** Robolectric's MediaStore answers every getBitmap with a blank 100x100; the host decodes the bytes. */
		@Implements(MediaStore.Images.Media.class)
		public static class Bitmaps {
			@Implementation
			protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
				try (InputStream in = resolver.openInputStream(uri)) {
					return BitmapFactory.decodeStream(in);
				}
			}
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri(path));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
			cursor.addRow(new Object[] {uri.getPath()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A document provider: it opens the photo as the media provider does, but its rows name no file path. */
	public static class Documents extends Media {

		static Uri uri(File photo) {
			return uri(photo.getPath()).buildUpon().authority("documents").build();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {uri.getLastPathSegment()});
			return cursor;
		}
	}
}
