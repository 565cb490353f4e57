/*
 * Gives the app tests a shared harness. Before each test the card folder is emptied and every
 * media source is recorded. Helpers mount a card of a given size, seed settings, start Main, and
 * wait for its background start-up by polling a private flag while running the main looper. The
 * remaining helpers click tabs, list items, views and dialog buttons, then advance the looper one
 * second so the app's delayed work runs before the next assertion.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts Main as the phone does and drives it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<Main> controller;
	protected Main activity;
	/** What the media players were given to play. */
	protected final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

	/** The host keeps the card's folder between tests: each test starts with an empty card. */
	@Before
	public void emptyCard() {
		delete(Environment.getExternalStorageDirectory());
	}

	/**
	 * Deletes each child after its own contents, because a directory must be empty to be removed;
	 * the folder passed in is kept.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
				child.delete();
			}
		}
	}

	@Before
	public void recordPlayedMedia() {
		// Every source handed to a media player is recorded and reported as 1500 ms media with no
		// preparation delay, so a wait of 2000 ms sees playback end.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo(1500, 0);
		});
	}

	/** Mounts the SD card with the given free bytes. */
	protected void mountCard(long freeBytes) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts in 4096-byte blocks, so the bytes are divided down here and
		// multiplied back by the app; 600 << 10 = 614400 bytes gives 150 blocks, and any remainder
		// below 4096 is dropped.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
	}

	protected File dataDir() {
		return new File(Environment.getExternalStorageDirectory(), "data/com.obvefen.wordpower");
	}

	/** Leaves a settings file on the card, as an earlier run would. */
	protected void writeCardSettings(String text) throws IOException {
		dataDir().mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dataDir(), "settings.properties"));
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Builds Main and waits until the kernel has started. */
	protected Main launch() throws Exception {
		// setup runs the activity through create, start and resume before the start-up thread is
		// awaited.
		controller = Robolectric.buildActivity(Main.class).setup();
		activity = controller.get();
		waitUntil(this::kernelStarted);
		return activity;
	}

	private boolean kernelStarted() {
		try {
			// Read by reflection, so renaming the field in Main breaks every launch.
			Field started = Main.class.getDeclaredField("isKernelStarted");
			started.setAccessible(true);
			return started.getBoolean(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A card with room and a registered user: start-up runs to the home screen. */
	protected Main launchToHome() throws Exception {
		// 100L << 20 is 104857600 bytes.
		mountCard(100L << 20);
		writeCardSettings("startPageCounter=10\n");
		return launch();
	}

	/** Waits for work on other threads, running the main looper meanwhile. */
	protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Fails after 15 s; each round sleeps 20 ms and then runs whatever other threads posted to
		// the main looper.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			idle();
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	protected String title() {
		return ((TextView) activity.findViewById(R.id.navigationManagerTitle)).getText().toString();
	}

	/** The screen on show, found by its layout's root id. */
	protected View screen(int id) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.animatedWidgetForShow).findViewById(R.id.content);
		// Null both when nothing is shown and when the shown screen has another id, so a wrong
		// screen surfaces at the caller as a NullPointerException.
		return content.getChildCount() == 0 ? null : content.getChildAt(0).getId() == id ? content.getChildAt(0) : null;
	}

	protected void clickTab(int index) {
		((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(index).performClick();
		idleFor(1000);
	}

	protected void clickItem(AdapterView<?> list, int position) {
		// Passes a freshly built row and the adapter's id for the position, as a real click hands
		// them to the listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idleFor(1000);
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idleFor(1000);
	}

	protected AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String dialogMessage() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	protected void answer(int button) {
		latestDialog().getButton(button).performClick();
		idleFor(1000);
	}

	protected static final int YES = DialogInterface.BUTTON_POSITIVE;
	protected static final int NO = DialogInterface.BUTTON_NEGATIVE;
}
