/*
 * Appends a number to the shared comma-separated string, only if that number is absent, and stores
 * the string only when it has changed.
 */
package com.miletra.xie.tasks;

import android.app.Activity;

import com.miletra.xie.ItemDetailActivity;

import java.util.Arrays;

/**
 * Adds an entry's number to the saved list, once, and stores the list.
 */
public class ShouCangTask extends ProgressTask<Activity> {
	public ShouCangTask(Activity activity, int messageId, int failId) {
		super(activity, messageId, failId);
	}

	@Override
	boolean work(String... params) {
		StringBuffer shouCangStr = ItemDetailActivity.shouCangStr;
		// Splitting an empty string gives [""], which matches no number, so the first number goes
		// in without a comma. With "1" stored, a second "1" changes nothing, while "2" gives
		// "1,2".
		if (!Arrays.asList(shouCangStr.toString().split(",")).contains(params[0])) {
			if (shouCangStr.length() > 0) {
				shouCangStr.append(",");
			}
			shouCangStr.append(params[0]);
			saveShouCang();
		}
		// A duplicate still counts as success.
		return true;
	}
}
