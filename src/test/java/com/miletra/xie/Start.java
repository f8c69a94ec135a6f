/*
 * Starts the app under Robolectric with the card mounted. It prints every visible text on the
 * start screen, clicks its button, then builds the reading screen from the recorded intent and
 * prints that too. show idles the main looper first, so task results posted there reach the views
 * before printing.
 */
package com.miletra.xie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app on this host: IndexActivity under Robolectric, with external storage mounted as
 * on a phone, then the reading screen that its button opens, printing what each screen shows.
 * Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Set before either screen starts, so the storage state that Utils reads for DATABASE_PATH
		// shows a mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Background work runs at once on the calling thread; onPostExecute is still posted to the
		// main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity index = Robolectric.setupActivity(IndexActivity.class);
		show(index);
		// Robolectric only records the intent here, and the next line builds the reading screen
		// from it.
		index.findViewById(R.id.kaishi).performClick();
		show(Robolectric.buildActivity(ItemDetailActivity.class,
				shadowOf(index).getNextStartedActivity()).setup().get());
	}

	private static void show(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown leaves out views that are hidden or sit under a hidden parent.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		// This walks the tree depth-first. The instanceof check in the loop condition makes leaf
		// views loop zero times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
