/*
 * Shows one favourited saying passed in the launching Intent under "itemBean", with both halves
 * visible at once. The delete button asks for confirmation in a dialog, and on the positive choice
 * hands the entry's number to DelShouCangTask. The options menu shares the first half by SMS or
 * email, in the same way as the browsing screen.
 */
package com.miletra.xie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewLayout;
import com.miletra.xie.db.ItemBean;
import com.miletra.xie.tasks.DelShouCangTask;

public class NaoJinDetailActivity extends Activity {
	private ItemBean currentItem = null;
	private TextView naojingTitleTextView = null;
	private TextView naojingNeirongTextView = null;
	private Button shanchuButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		setContentView(R.layout.naojingdetail);
		// The extra must hold a serialized ItemBean; init reads its fields straight away.
		currentItem = (ItemBean) getIntent().getSerializableExtra("itemBean");
		init(currentItem);
		
		// 广告
		AdViewLayout adViewLayout = new AdViewLayout(this,"SDK20120902090705hbo573cmga4zgxc");
		FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout_param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		addContentView(adViewLayout, layout_param); 
	}

	/**
	 * The parameter is final because the dialog listener below reads it after init has returned.
	 */
	private void init(final ItemBean currentItem) {
		naojingTitleTextView = (TextView) this.findViewById(R.id.shoucangtitle);
		naojingNeirongTextView = (TextView) this.findViewById(R.id.shoucangneirong);
		naojingTitleTextView.setText("歇后语"+currentItem.getBianhao());
		naojingNeirongTextView.setText("上句:"+currentItem.getShangju()+"\n下句:"+currentItem.getXiaju());
		shanchuButton = (Button) this.findViewById(R.id.delshoucang);
		shanchuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is built anew on each tap, so every deletion needs its own
				// confirmation.
				AlertDialog.Builder builder = new AlertDialog.Builder(NaoJinDetailActivity.this);
				builder.setMessage(R.string.askdel);
				builder.setTitle(R.string.delinfo);

				builder.setPositiveButton(R.string.exit,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						// The dialog closes first, and then the task receives the entry's number
						// as a string.
						dialog.dismiss();
						new DelShouCangTask(NaoJinDetailActivity.this,R.string.deling,R.string.delfail).
							execute(currentItem.getBianhao()+"");
					}
				});
				// The negative choice only closes the dialog, and nothing is deleted.
				builder.setNegativeButton(R.string.notexit,new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						}
				});
				builder.create().show();
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Same ids as the browsing screen: 2 for email and 1 for SMS.
		menu.add(0, 2, 1, R.string.emailshare);
		menu.add(0, 1, 1, R.string.messhare);
		return true;
	}

	// 选项菜单点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Shares the entry set in onCreate: id 1 opens an SMS draft and id 2 a plain-text email,
		// each with the first half phrased as a question.
		switch (item.getItemId()) {
		case 1: {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", "歇后语:"+currentItem.getShangju()+"的下句是?");
			try{
				// If no SMS app handles the intent, startActivity throws, and a toast is shown
				// instead of a crash.
				this.startActivity(intent);
			}catch(Exception e){
				Toast m = Toast.makeText(NaoJinDetailActivity.this, R.string.nomess,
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
					"歇后语:"+currentItem.getShangju()+"的下句是?");
			// The app name serves as the email subject.
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			try{
				this.startActivity(emailIntent);
			}catch(Exception e){
				Toast m = Toast.makeText(NaoJinDetailActivity.this, R.string.noemail,
						Toast.LENGTH_SHORT);
				m.setGravity(Gravity.CENTER_VERTICAL, 1, 1);// 设置Toast显示位置
				m.show();
			}
			break;
		}
		}
		return true;
	}
}
