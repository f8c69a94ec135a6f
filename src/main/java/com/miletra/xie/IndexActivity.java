/*
 * Runs the start screen. onCreate wires the start button to ItemDetailActivity, and wires each
 * list row to NaoJinDetailActivity, carrying the ItemBean at that row's position. Every onResume
 * reads the saved numbers from the default shared preferences under "shoucang", loads them through
 * Utils.query, and rebuilds the list from them. shouCangResult is static and DelShouCangTask
 * removes from it, so row positions stay valid only while the list and this field are rebuilt
 * together.
 */
package com.miletra.xie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miletra.xie.db.ItemBean;
import com.miletra.xie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen: opens the reading screen and lists the saved entries, each of which opens in
 * NaoJinDetailActivity.
 */
public class IndexActivity extends Activity {
	/**
	 * Row n of the list shows element n of this list. onResume replaces it with a new list each
	 * time.
	 */
	public static List<ItemBean> shouCangResult = new ArrayList<ItemBean>();// 收藏的歇后语
	private ListView shouCangListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		findViewById(R.id.kaishi).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this, ItemDetailActivity.class));
			}
		});
		shouCangListView = (ListView) findViewById(R.id.shoucanglist);
		shouCangListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(IndexActivity.this, NaoJinDetailActivity.class);
				// ItemBean is Serializable, which lets it travel as an intent extra.
				intent.putExtra("itemBean", shouCangResult.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到前台时重新读取收藏, 格式如下<ID,ID,ID,ID>
		String shoucang = PreferenceManager.getDefaultSharedPreferences(this).getString("shoucang", "");
		// The stored string "1,3" becomes the condition "bianhao in (?,?)" with the arguments
		// {"1","3"}. An empty string gives an empty list without opening the database. Utils.query
		// sorts by bianhao, so rows come in number order, not in the order they were saved.
		shouCangResult = shoucang.length() == 0 ? new ArrayList<ItemBean>() : Utils.query(
				"bianhao in (" + shoucang.replaceAll("[^,]+", "?") + ")", shoucang.split(","));
		List<String> titles = new ArrayList<String>();
		for (ItemBean item : shouCangResult) {
			titles.add("歇后语" + item.getBianhao() + " " + item.getShangju());
		}
		shouCangListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, titles));
	}
}
