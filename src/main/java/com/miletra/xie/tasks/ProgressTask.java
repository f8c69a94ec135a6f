/*
 * Base class for the background tasks, built on AsyncTask. onPreExecute shows the dialog,
 * doInBackground runs work and turns any exception into false, and onPostExecute dismisses the
 * dialog. It then calls done on true or toasts failId on false. Subclasses supply work and, if
 * they need it, done.
 */
package com.miletra.xie.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.miletra.xie.ItemDetailActivity;

/**
 * Runs work in the background behind a progress dialog with the given message, and toasts the
 * failure message when the work fails or throws.
 */
abstract class ProgressTask<A extends Activity> extends AsyncTask<String, Void, Boolean> {
	protected final A activity;
	private final int messageId;
	private final int failId;
	private ProgressDialog dialog = null;

	ProgressTask(A activity, int messageId, int failId) {
		this.activity = activity;
		this.messageId = messageId;
		this.failId = failId;
	}

	/** The background work; it has failed when it returns false. */
	abstract boolean work(String... params) throws Exception;

	/** Runs on the main thread once the work has succeeded. */
	void done() {
	}

	/** Stores the saved list under the key that ItemDetailActivity reads it from. */
	void saveShouCang() {
		// commit writes synchronously. It is called from work, so it runs on the background
		// thread.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("shoucang", ItemDetailActivity.shouCangStr.toString()).commit();
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created here, before the work starts, and onPostExecute relies on it being
		// non-null.
		dialog = ProgressDialog.show(activity, null, activity.getString(messageId));
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			return work(params);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		dialog.dismiss();
		// doInBackground only ever returns true or false, so this unboxing never sees null.
		if (ok) {
			done();
		} else {
			Toast.makeText(activity, failId, Toast.LENGTH_SHORT).show();
		}
	}
}
