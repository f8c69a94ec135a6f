/*
 * Drives the reading screen, the start screen and the saved-entry screen through clicks under
 * Robolectric. Each test checks the view texts, titles, the "shoucang" preference and toasts.
 * Every test gets its own temporary database folder and an empty cache. Because the tasks run
 * synchronously but post their results to the main looper, every click is followed by idle. The
 * static Utils.yikanlocation and IndexActivity.shouCangResult are not reset in setUp, so tests
 * that depend on them set them themselves.
 */
package com.miletra.xie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.xie.db.ItemBean;
import com.miletra.xie.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class XieHouYuTest {
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@Before
	public void setUp() {
		// The tasks run their work at once; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// This overrides the path computed from the storage state, so each test copies a fresh
		// database into its own folder.
		Utils.DATABASE_PATH = sdcard.getRoot() + "/xhy";
		// Starts every test with nothing cached.
		Utils.xiaohuaResult = new ItemBean[14033];
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<ItemDetailActivity> open() {
		// setup runs create, start and resume, then idle lets the copy and search tasks deliver
		// their results.
		ActivityController<ItemDetailActivity> reader = Robolectric.buildActivity(ItemDetailActivity.class).setup();
		idle();
		return reader;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String saved() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("shoucang", null);
	}

	@Test
	public void firstLaunchCopiesTheDatabaseAndShowsEntryOne() {
		ItemDetailActivity reader = open().get();
		assertTrue(new File(Utils.DATABASE_PATH, "xhy.db").exists());
		assertEquals("歇后语1", text(reader, R.id.xiaohuaming));
		assertEquals("上句:外甥打灯笼", text(reader, R.id.neirong));
		assertEquals("你已经看到这了:1", reader.getTitle());
	}

	@Test
	public void previousAndNextStepThroughEntriesAndPreviousStopsAtOne() {
		ItemDetailActivity reader = open().get();
		// At entry 1, previous stays at 1. Next, next, previous then lands on 2.
		click(reader, R.id.previous);
		assertEquals("歇后语1", text(reader, R.id.xiaohuaming));
		click(reader, R.id.next);
		click(reader, R.id.next);
		click(reader, R.id.previous);
		assertEquals("歇后语2", text(reader, R.id.xiaohuaming));
		assertEquals("上句:孔夫子搬家", text(reader, R.id.neirong));
		assertEquals("你已经看到这了:2", reader.getTitle());
	}

	@Test
	public void answerButtonAddsTheSecondHalf() {
		ItemDetailActivity reader = open().get();
		click(reader, R.id.daan);
		assertEquals("上句:外甥打灯笼\n下句:照旧(舅)", text(reader, R.id.neirong));
	}

	@Test
	public void readingPositionIsKeptAcrossLaunches() {
		ActivityController<ItemDetailActivity> reader = open();
		click(reader.get(), R.id.next);
		click(reader.get(), R.id.next);
		reader.pause().stop().destroy();
		// The static position goes back to 1, so the 3 expected below can only come from what was
		// stored when the screen closed.
		Utils.yikanlocation = 1;
		ItemDetailActivity again = open().get();
		assertEquals("你已经看到这了:3", again.getTitle());
		assertEquals("上句:哑巴吃黄连", text(again, R.id.neirong));
	}

	@Test
	public void favouritesAreSavedOnceEachInOrder() {
		ItemDetailActivity reader = open().get();
		click(reader, R.id.shoucang);
		// The second click on the same entry leaves "1" unchanged.
		click(reader, R.id.shoucang);
		assertEquals("1", saved());
		click(reader, R.id.next);
		click(reader, R.id.shoucang);
		assertEquals("1,2", saved());
	}

	/** Saves entries 1 and 3 from the reading screen and returns the start screen. */
	private static ActivityController<IndexActivity> indexWithTwoSaved() {
		ItemDetailActivity reader = open().get();
		click(reader, R.id.shoucang);
		click(reader, R.id.next);
		click(reader, R.id.next);
		click(reader, R.id.shoucang);
		// The stored string is now "1,3"; building the start screen runs onResume, which loads
		// both entries.
		return Robolectric.buildActivity(IndexActivity.class).setup();
	}

	private static NaoJinDetailActivity openSaved(IndexActivity index, int position) {
		ListView list = (ListView) index.findViewById(R.id.shoucanglist);
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(index).getNextStartedActivity();
		return Robolectric.buildActivity(NaoJinDetailActivity.class, intent).setup().get();
	}

	@Test
	public void startScreenListsSavedEntriesAndOpensOne() {
		IndexActivity index = indexWithTwoSaved().get();
		assertEquals(2, ((ListView) index.findViewById(R.id.shoucanglist)).getCount());
		// Position 1 is entry 3 because the query sorts by number.
		NaoJinDetailActivity saved = openSaved(index, 1);
		assertEquals("歇后语3", text(saved, R.id.shoucangtitle));
		assertEquals("上句:哑巴吃黄连\n下句:有苦说不出", text(saved, R.id.shoucangneirong));
	}

	@Test
	public void deletingASavedEntryAsksFirst() {
		ActivityController<IndexActivity> index = indexWithTwoSaved();
		NaoJinDetailActivity saved = openSaved(index.get(), 0);
		click(saved, R.id.delshoucang);
		// The negative button cancels: the stored string stays the same and the screen stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("1,3", saved());
		assertFalse(saved.isFinishing());

		click(saved, R.id.delshoucang);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("3", saved());
		assertTrue(saved.isFinishing());
		// pause then resume runs onResume again, which rereads the stored string "3" and leaves
		// one row.
		index.pause().resume();
		assertEquals(1, ((ListView) index.get().findViewById(R.id.shoucanglist)).getCount());
	}

	private static void assertShares(Activity activity, String shangju) {
		String question = "歇后语:" + shangju + "的下句是?";
		// Menu item 1 shares by SMS and item 2 by email, as the intents checked below show.
		shadowOf(activity).clickMenuItem(1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(question, sms.getStringExtra("sms_body"));
		shadowOf(activity).clickMenuItem(2);
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(question, email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("歇后语", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void bothScreensShareTheQuestionBySmsAndEmail() {
		ActivityController<IndexActivity> index = indexWithTwoSaved();
		assertShares(open().get(), "外甥打灯笼");
		assertShares(openSaved(index.get(), 1), "哑巴吃黄连");
	}

	@Test
	public void withoutExternalStorageTheButtonsStopResponding() {
		// Set after setUp, this stands in for a phone with no card: the launch toasts, and all
		// four buttons stop being clickable.
		Utils.DATABASE_PATH = null;
		ItemDetailActivity reader = open().get();
		assertEquals(reader.getString(R.string.xiehouyubukeyong), ShadowToast.getTextOfLatestToast());
		assertFalse(reader.previousButton.isClickable());
		assertFalse(reader.nextButton.isClickable());
		assertFalse(reader.daanButton.isClickable());
		assertFalse(reader.shouCangButton.isClickable());
	}

	@Test
	public void failuresAreToasted() {
		// The folder does not exist, so no database file appears and the launch toasts
		// createdatabasefilefail.
		Utils.DATABASE_PATH = sdcard.getRoot() + "/missing/xhy";
		ItemDetailActivity reader = open().get();
		assertEquals(reader.getString(R.string.createdatabasefilefail), ShadowToast.getTextOfLatestToast());

		Utils.DATABASE_PATH = sdcard.getRoot() + "/xhy";
		// The stored position 14032 finds no entry, so the search fails; next then leaves the
		// title at 14032.
		PreferenceManager.getDefaultSharedPreferences(reader).edit().putInt("yikan", 14032).commit();
		reader = open().get();
		assertEquals(reader.getString(R.string.searchxiaohuafail), ShadowToast.getTextOfLatestToast());
		click(reader, R.id.next);
		assertEquals("你已经看到这了:14032", reader.getTitle());

		// No entry is loaded here, so answering, saving and sharing do nothing.
		click(reader, R.id.daan);
		click(reader, R.id.shoucang);
		shadowOf(reader).clickMenuItem(1);
		shadowOf(reader).clickMenuItem(2);
		// Null means the "shoucang" key was never written.
		assertNull(saved());
		assertNull(shadowOf(reader).getNextStartedActivity());
	}

	/** A bundled database whose reading breaks off after 10000 bytes, as a full card would. */
	@Implements(Resources.class)
	public static class BrokenRawResource extends ShadowResources {
		@Implementation
		protected InputStream openRawResource(int id) {
			return new InputStream() {
				// Counts down once per byte read; at zero the next read throws.
				private int left = 10000;

				@Override
				public int read() throws IOException {
					if (left == 0) {
						throw new IOException("No space left on device");
					}
					left--;
					return 0;
				}
			};
		}
	}

	@Test
	@Config(shadows = BrokenRawResource.class)
	public void aCopyThatBreaksOffLeavesNoFileAndIsToasted() {
		ItemDetailActivity reader = open().get();
		assertEquals(reader.getString(R.string.createdatabasefilefail), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Utils.DATABASE_PATH, "xhy.db").exists());
	}
}
