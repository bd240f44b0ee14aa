/*
 * Robolectric tests for the first screen's unpack. On a first run it shows a progress dialog and
 * writes game data under the app's data folder and an expansion file under external storage. It
 * then opens the welcome screen and finishes, while a later run skips all of that. The tests share
 * the real file system, so each one first finds the outermost folder the unpack would create and
 * deletes it both before and after. The boolean "state" in the ccdata preferences marks a finished
 * unpack.
 */
package com.mivazo.clickerracingmod.t7.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	/**
	 * The folder the unpack is expected to write game data into, checked through the plain file
	 * system.
	 */
	private static final File DATA = new File("/data/data/com.mivazo.clickerracing");
	// The outermost folder that the unpack makes on this machine, removed before and after each test
	private File made;

	@Before
	public void findWhatTheUnpackMakes() {
		// Walks up from DATA until the parent exists, so made is the highest missing folder. For
		// example, if only /data exists, made becomes /data/data, and deleting it removes all the
		// unpack adds. Deleting it first also clears anything a failed earlier run left.
		made = DATA;
		while (!made.getParentFile().exists())
			made = made.getParentFile();
		delete(made);
	}

	@After
	public void removeWhatTheUnpackMade() {
		delete(made);
	}

	/**
	 * Depth-first: children are deleted before their folder, because File.delete fails on a folder
	 * that is not empty; listFiles gives null for a plain file or a missing path, which ends the
	 * recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Drives the main looper until the activity starts another, waiting a bounded time for the unpack thread. */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		// Allows up to 200 rounds of 50 ms, about ten seconds, for the background unpack to lead
		// to the welcome screen; idle runs whatever has been posted to the main looper so far.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	@Test
	public void firstRunUnpacksBothArchivesBehindDialogThenOpensWelcome() throws Exception {
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		// The dialog cannot be cancelled, so back does not dismiss it while the unpack runs.
		assertFalse(shadowOf(dialog).isCancelable());

		assertEquals(WelcomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertTrue(new File(DATA, "gamedata/config.txt").isFile());
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.mivazo.clickerracing/main.1.com.mivazo.clickerracing.obb").isFile());
		// state is true only after the unpack succeeded, so the next launch takes the fast path.
		assertTrue(activity.getSharedPreferences("ccdata", Context.MODE_PRIVATE).getBoolean("state", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedEntryLeavesStateUnsetSoNextStartUnpacksAgain() throws Exception {
		// A file where the data's folder belongs makes the entry's output fail to open
		DATA.mkdirs();
		// createNewFile must succeed, proving gamedata was absent before; the welcome screen still
		// opens after the failure, but state stays false.
		assertTrue(new File(DATA, "gamedata").createNewFile());
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(WelcomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		assertFalse(activity.getSharedPreferences("ccdata", Context.MODE_PRIVATE).getBoolean("state", false));
	}

	@Test
	public void laterRunOpensWelcomeAtOnceWithoutDialog() {
		// commit writes the flag synchronously, before the activity is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ccdata", Context.MODE_PRIVATE)
				.edit().putBoolean("state", true).commit();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With state set, no dialog appears and the welcome screen is already queued after setup,
		// without idling the looper; nothing is written under DATA.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(new File(DATA, "gamedata").exists());
	}
}
