/*
 * Fills the shared cache by number, then has the reader show the current entry.
 */
package com.miletra.xie.tasks;

import com.miletra.xie.ItemDetailActivity;
import com.miletra.xie.db.ItemBean;
import com.miletra.xie.utils.Utils;

/**
 * Loads the entries numbered from start to end into Utils.xiaohuaResult, then shows the current
 * entry; it has failed when the current entry is not among them.
 */
public class SearchXiaoHuaTask extends ProgressTask<ItemDetailActivity> {
	public SearchXiaoHuaTask(ItemDetailActivity activity, int messageId, int failId) {
		super(activity, messageId, failId);
	}

	@Override
	boolean work(String... params) {
		// params are the first and last numbers as strings; SQL BETWEEN includes both ends.
		for (ItemBean item : Utils.query("bianhao between ? and ?", params)) {
			// The cache is indexed directly by number, so any number above 14032 throws, and
			// ProgressTask turns that into a failure.
			Utils.xiaohuaResult[item.getBianhao()] = item;
		}
		// The float position is truncated to an index. A position whose entry isn't in the result
		// fails, as with 14032 in the tests.
		return Utils.xiaohuaResult[(int) Utils.yikanlocation] != null;
	}

	@Override
	void done() {
		activity.dataUpdate();
	}
}
