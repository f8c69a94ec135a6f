/*
 * Runs the reader's database copy in the background, then asks the reader to show the current
 * entry.
 */
package com.miletra.xie.tasks;

import com.miletra.xie.ItemDetailActivity;
import com.miletra.xie.utils.Utils;

import java.io.File;

/**
 * Copies the bundled database to Utils.DATABASE_PATH, then shows the current entry.
 */
public class InitDatabaseFileTask extends ProgressTask<ItemDetailActivity> {
	public InitDatabaseFileTask(ItemDetailActivity activity, int messageId, int failId) {
		super(activity, messageId, failId);
	}

	@Override
	boolean work(String... params) {
		activity.initDataBaseFile();
		// Success is judged by whether the file exists, not by initDataBaseFile. A copy that broke
		// off and left no file therefore leads to a toast.
		return new File(Utils.DATABASE_PATH + "/xhy.db").exists();
	}

	@Override
	void done() {
		activity.dataUpdate();
	}
}
