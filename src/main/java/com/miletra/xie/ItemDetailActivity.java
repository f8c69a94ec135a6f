/*
 * Shows one saying at a time from the shared array Utils.xiaohuaResult, indexed by the reading
 * position Utils.yikanlocation. That position is restored from the default SharedPreferences
 * before the views are built, and saved again on pause and on every key press. The previous and
 * next buttons move the position by one and call dataUpdate. dataUpdate shows the first half of an
 * entry that is already cached; when the slot is empty and the database file exists, it starts
 * SearchXiaoHuaTask for a range around the position instead. The answer button adds the second
 * half, the favourite button hands the entry's number to ShouCangTask, and the menu shares the
 * first half by SMS or email.
 */
package com.miletra.xie;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewLayout;
import com.miletra.xie.db.ItemBean;
import com.miletra.xie.tasks.InitDatabaseFileTask;
import com.miletra.xie.tasks.SearchXiaoHuaTask;
import com.miletra.xie.tasks.ShouCangTask;
import com.miletra.xie.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ItemDetailActivity extends Activity {
	/**
	 * Full path of the database copy; the existence checks and initDataBaseFile all use it.
	 */
	private String databaseFilename = Utils.DATABASE_PATH+"/xhy.db";
	
	private final String YIKAN = "yikan";// 已经看到的歇后语
	private int kaishiNumber = 1;// 默认情况下从第一条歇后语开始显示 用于断点续看

	private String databaseDir = Utils.DATABASE_PATH;

	private final String SHOUCANG = "shoucang";// 收藏歇后语存放的key
	/**
	 * Static, so updateStrBufferFromList can rebuild it without an instance; readShouCang replaces
	 * it each time this screen is created.
	 */
	public static StringBuffer shouCangStr = null;// 格式如下<ID,ID,ID,ID>
	private ItemBean currentItem = null;
	private TextView xiaohuamingTextView = null;// 歇后语名称TextView
	private TextView neirongTextView = null;//歇后语内容TextView
	private final String IS_PROMPT = "isprompt";// 是否提示存放的key
	private int isPrompt = 1;// 是否更新歇后语的标示
	private final int NOT_PROMPT = 0;// 永远不提醒
	private final int PROMPT_NEXT_TIME = 1;// 下次再说
	private String type = null;// 区分从哪个界面跳转过来
	private ScrollView neirongscroll ;
	public Button previousButton = null;// 上一条
	public Button nextButton = null;// 下一条
	public Button daanButton = null;// 答案
	public Button shouCangButton = null;// 收藏按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		// Must run before init and dataUpdate, so the restored position decides which entry is
		// shown first.
		readPreferences();// 获得参数
		readShouCang();// 读取收藏

		// requestWindowFeature has to come before setContentView, or Android throws; the progress
		// bar then serves as a position gauge in dataUpdate.
		requestWindowFeature(Window.FEATURE_PROGRESS); // 进度条
		setContentView(R.layout.itemdetailinfo);
		setProgressBarVisibility(true);
		// init binds the views that dataUpdate writes into, so the two calls must stay in this
		// order.
		init();
		dataUpdate();	
		//广告 
		AdViewLayout adViewLayout = new AdViewLayout(this, "SDK20120902090705hbo573cmga4zgxc");
		FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams(
			    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
			);
			layout_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			addContentView(adViewLayout, layout_param);	
	}

	/**
	 * Refreshes the title, progress bar and text for the current position; when the entry is not
	 * cached yet it only starts a background search and leaves the previous text in place.
	 */
	public void dataUpdate() {
		// Window progress runs from 0 to 10000; position 7016 gives 7016/14032*9999 = 4999.5, cast
		// to 4999, which is about half the bar.
		float progress = (Utils.yikanlocation/14032.0F)*9999;
		setProgress((int)progress);
		setTitle("你已经看到这了:" + (int) (Utils.yikanlocation));
		
		if(Utils.xiaohuaResult[(int) Utils.yikanlocation] != null){
			xiaohuamingTextView.setText("歇后语"+Utils.xiaohuaResult[(int) Utils.yikanlocation].getBianhao());
			neirongTextView.setText("上句:"+ Utils.xiaohuaResult[(int) Utils.yikanlocation].getShangju());
		}else{// 当前内容尚未加载
			if (databaseFileExists()) {
				// 预加载当前位置附近的数据
				int start = (int)Utils.yikanlocation-10>=0?(int)Utils.yikanlocation-5:0;
				// Together with start, position 100 gives the range 95 to 110 and position 5 gives
				// 0 to 15; end never exceeds 14032.
				int end =(int)Utils.yikanlocation+10<14032?(int)Utils.yikanlocation+10:14032;
				// The range bounds are passed to the task as strings.
				new SearchXiaoHuaTask(this, R.string.searching,
						R.string.searchxiaohuafail).execute(start+"",end+"");// 查询
			}
		}
		// Scrolls back to the top so a new entry is not shown partway down.
		neirongscroll.scrollTo(0,0);
	}


	/**
	 * Checked on every call rather than cached, so a copy made later by initDataBaseFile is seen.
	 */
	private boolean databaseFileExists() {
		File file = new File(databaseFilename);
		return file.exists();
	}

	/**
	 * 初始化相关数据
	 */
	private void init() {
		neirongscroll = (ScrollView) findViewById(R.id.neirongscroll);
		xiaohuamingTextView = (TextView) findViewById(R.id.xiaohuaming);
		neirongTextView = (TextView) findViewById(R.id.neirong);
		previousButton = (Button) findViewById(R.id.previous);
		nextButton = (Button) findViewById(R.id.next);
		daanButton = (Button) findViewById(R.id.daan);
		shouCangButton = (Button) findViewById(R.id.shoucang);
		previousButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Keeps the position at 1 or above, matching the default start of 1.
				if (Utils.yikanlocation > 1) {
					Utils.yikanlocation = Utils.yikanlocation-1;
					dataUpdate();
				}
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops at 14032, the same upper bound used by the progress scale and the preload
				// range.
				if (Utils.yikanlocation < 14032) {
					Utils.yikanlocation = Utils.yikanlocation + 1;
					dataUpdate();
				}
			}
		});

		daanButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a cached entry the tap does nothing.
				if (Utils.xiaohuaResult[(int) Utils.yikanlocation] != null) {// 当前内容已加载
					neirongTextView.setText("上句:"+ Utils.xiaohuaResult[(int) Utils.yikanlocation].getShangju()+"\n下句:"+Utils.xiaohuaResult[(int) Utils.yikanlocation].getXiaju());
				}
			}
		});

		shouCangButton.setOnClickListener(new OnClickListener() {// 收藏按钮
					public void onClick(View v) {
						// Only the entry's number is passed to ShouCangTask, as a string.
						if (Utils.xiaohuaResult[(int) Utils.yikanlocation] != null) {// 当前内容已加载
							new ShouCangTask(ItemDetailActivity.this, R.string.shoucanging, R.string.shoucangfail).execute(Utils.xiaohuaResult[(int) Utils.yikanlocation].getBianhao()+"");
						}
					}
				});

		// With no database directory, every navigation button is made unclickable and recoloured,
		// so the screen only shows the toast.
		if (databaseDir == null) {
			Toast m = Toast.makeText(ItemDetailActivity.this,
					R.string.xiehouyubukeyong, Toast.LENGTH_LONG);
			m.setGravity(Gravity.CENTER_VERTICAL, 1, 1);// 设置Toast显示位置
			m.show();
			previousButton.setClickable(false);
			previousButton.setTextColor(getResources().getColor(R.drawable.green));
			nextButton.setClickable(false);
			nextButton.setTextColor(getResources().getColor(R.drawable.green));
			daanButton.setClickable(false);
			daanButton.setTextColor(getResources().getColor(R.drawable.green));
			shouCangButton.setClickable(false);
			shouCangButton.setTextColor(getResources().getColor(R.drawable.green));
		} else {
			if (!(databaseFileExists())) {
				new InitDatabaseFileTask(ItemDetailActivity.this,
						R.string.creatdatabaseinfo, R.string.createdatabasefilefail)
						.execute();// 初始化歇后语库
				// dataUpdate, which runs after init, also skips its search here because the file
				// check fails.
				return;
			}
		}
	}
	/**
	 * 初始化歇后语数据库文件
	 */
	public void initDataBaseFile() {
		// Copies the bundled raw database to databaseFilename only when no file is there yet, so
		// an existing copy is never overwritten.
		try {
			File dir = new File(databaseDir);
			if (!dir.exists()) { // 如果歇后语目录不存在 创建歇后语目录
				// mkdir creates only the last directory level and its result is not checked; if it
				// fails, opening the output stream throws and the catch below cleans up.
				dir.mkdir();
			}
			if (!(new File(databaseFilename).exists())) {
				// Both streams are closed (关闭流) also when the copy fails.
				try (InputStream is = this.getResources().openRawResource(
						R.raw.xhy);
						FileOutputStream fos = new FileOutputStream(databaseFilename)) {
					byte[] buffer = new byte[8192];
					int count = 0;// 循环写出
					// read returns -1 at the end of the stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
			}
		} catch (Exception e) {
			// On any failure the partly written file goes first, so that the directory is empty
			// and can be removed, and no later run takes the part for the whole.
			new File(databaseFilename).delete();
			File dir = new File(databaseDir);
			if (dir.exists()) {
				dir.delete();
			}
		}
	}

	// 创建选项菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 2 is email and id 1 is SMS, and onOptionsItemSelected switches on these ids; both
		// have order 1, so they appear in the order added.
		menu.add(0, 2, 1, R.string.emailshare);
		menu.add(0, 1, 1, R.string.messhare);
		return true;
	}

	// 选项菜单点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Nothing is loaded yet, so the tap is consumed without sharing anything.
		if (Utils.xiaohuaResult[(int) Utils.yikanlocation] == null) {// 当前内容尚未加载
			return true;
		}
		switch (item.getItemId()) {
		case 1: {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			// Only the first half is sent, phrased as a question, so the recipient has to supply
			// the answer.
			intent.putExtra("sms_body", "歇后语:"+Utils.xiaohuaResult[(int) Utils.yikanlocation].getShangju()+"的下句是?");
			try{
				// startActivity throws when no app handles the intent, and the catch reports that
				// with a toast.
				this.startActivity(intent);
			}catch(Exception e){
				Toast m = Toast.makeText(ItemDetailActivity.this, R.string.nomess,
						Toast.LENGTH_SHORT);
				m.setGravity(Gravity.CENTER_VERTICAL, 1, 1);// 设置Toast显示位置
				m.show();
			}
			break;
		}
		case 2: {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"歇后语:"+Utils.xiaohuaResult[(int) Utils.yikanlocation].getShangju()+"的下句是?");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			try{
				this.startActivity(emailIntent);
			}catch(Exception e){
				Toast m = Toast.makeText(ItemDetailActivity.this, R.string.noemail,
						Toast.LENGTH_SHORT);
				m.setGravity(Gravity.CENTER_VERTICAL, 1, 1);// 设置Toast显示位置
				m.show();
			}
			break;
		}
		}
		return true;
	}
	/**
	 * 根据具体歇后语收藏/删除歇后语集合来重组收藏歇后语的id集合
	 */
	public static void updateStrBufferFromList() {
		// A fresh buffer is built on each call; favourites numbered 3, 7 and 12 give "3,7,12", and
		// an empty list gives an empty buffer.
		shouCangStr = new StringBuffer();
		for (int i = 0; i < IndexActivity.shouCangResult.size(); i++) {
			ItemBean itemBean = IndexActivity.shouCangResult.get(i);
			if (i == 0) {
				shouCangStr.append(itemBean.getBianhao());
			} else {
				shouCangStr.append(",").append(itemBean.getBianhao());
			}
		}
	}

	private void initItemInfo() {
	}

	/**
	 * 覆写父类onPause()方法，用于退出时保存参数
	 */
	protected void onPause() {
		super.onPause();
		savePreferences();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	private void readPreferences() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ItemDetailActivity.this);
		// The defaults are PROMPT_NEXT_TIME for the prompt flag and kaishiNumber for the position,
		// so a first launch starts at entry 1.
		isPrompt = preferences.getInt(IS_PROMPT, PROMPT_NEXT_TIME);
		Utils.yikanlocation = preferences.getInt(YIKAN, kaishiNumber);
	}

	private void savePreferences() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ItemDetailActivity.this);
		// Two separate edits, each committed synchronously; the position is stored truncated to an
		// int.
		preferences.edit().putInt(IS_PROMPT, isPrompt).commit();
		preferences.edit().putInt(YIKAN, (int) (Utils.yikanlocation)).commit();
	}

	private void readShouCang() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ItemDetailActivity.this);
		String shoucang = preferences.getString(SHOUCANG, "");
		// The empty default gives an empty buffer when nothing has been saved yet.
		shouCangStr = new StringBuffer(shoucang);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Saves on every key, not only Back, before normal key handling goes on.
			savePreferences();
		return super.onKeyDown(keyCode, event);
	}
}
