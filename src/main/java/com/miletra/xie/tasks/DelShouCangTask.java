/*
 * Removes a saved entry in three steps: it drops the number from the static list, rebuilds the
 * stored string from that list, then writes it to the preferences. On success it closes the
 * calling screen.
 */
package com.miletra.xie.tasks;

import android.app.Activity;

import com.miletra.xie.IndexActivity;
import com.miletra.xie.ItemDetailActivity;
import com.miletra.xie.db.ItemBean;

import java.util.Iterator;

/**
 * Removes an entry from the saved list, stores the list and closes the entry's screen.
 */
public class DelShouCangTask extends ProgressTask<Activity> {
	public DelShouCangTask(Activity activity, int messageId, int failId) {
		super(activity, messageId, failId);
	}

	@Override
	boolean work(String... params) {
		for (Iterator<ItemBean> it = IndexActivity.shouCangResult.iterator(); it.hasNext();) {
			// params[0] must be the number in plain decimal text, such as "3", because it is
			// compared with the number turned into a string. Every match is removed.
			if (params[0].equals(it.next().getBianhao() + "")) {
				it.remove();
			}
		}
		// This runs before saveShouCang because the save writes ItemDetailActivity.shouCangStr,
		// which must already reflect the removal.
		ItemDetailActivity.updateStrBufferFromList();
		saveShouCang();
		return true;
	}

	@Override
	void done() {
		activity.finish();
	}
}
