package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorvetra.ui.XbShareView;
import com.dorvetra.util.ShareContent;

/**
 * Share panel (XbShareView) over the calling screen. A tapped channel hands the title, text and
 * page address to that app (WeChat, WeChat moments, Weibo, QQ, QZone) with a plain send intent;
 * when the user comes back the listener given to start, if any, is told. Tapping outside the
 * panel or "cancel" closes it.
 */
public class SNSShareActivity extends Activity implements View.OnClickListener {

	/** Told when a share was handed to the chosen app and the user came back. */
	public interface ShareListener {
		void onShared(ShareContent content, int channel);
	}

	private static final String EXTRA_CONTENT = "com.dorvetra.park.activity.SNSShareActivity.CONTENT";

	/** Like WXEntryActivity.listener: set by start, kept until the share screen is done. */
	private static ShareListener pendingListener = null;

	private ShareContent content;
	private ShareListener listener;
	private int channel = 0;

	public static void start(Context context, ShareContent content, ShareListener listener) {
		pendingListener = listener;
		Intent intent = new Intent(context, SNSShareActivity.class);
		intent.putExtra(EXTRA_CONTENT, content);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (ShareContent) getIntent().getSerializableExtra(EXTRA_CONTENT);
		listener = pendingListener;
		pendingListener = null;
		setContentView(new XbShareView(this));
	}

	/** The package of the app behind a share button id of XbShareView. */
	private static String channelPackage(int id) {
		switch (id) {
		case 2:
		case 3:
			return "com.tencent.mm";
		case 4:
		case 6:
			return "com.tencent.mobileqq";
		case 5:
			return "com.sina.weibo";
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		String pkg = channelPackage(id);
		if (pkg == null) {
			// the dimmed area (1) and the cancel button (8)
			finish();
			return;
		}
		// With nothing to share the panel just closes.
		if (content == null) {
			finish();
			return;
		}
		StringBuilder text = new StringBuilder();
		// Text wins over summary. The url follows after a space, so text "hi" gives "hi " plus the
		// url.
		if (content.getText() != null)
			text.append(content.getText());
		else if (content.getSummary() != null)
			text.append(content.getSummary());
		if (content.getUrl() != null)
			text.append(' ').append(content.getUrl());
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Limits the send to that app; if it is not installed, startActivityForResult throws
		// ActivityNotFoundException.
		send.setPackage(pkg);
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		try {
			// Set before the start so onActivityResult can match the request code; reset to 0,
			// which no share button uses, when the app is missing.
			channel = id;
			startActivityForResult(send, id);
		} catch (ActivityNotFoundException e) {
			channel = 0;
			Toast.makeText(this, "您没有安装该应用，请选择其他分享方式！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The listener is told whatever result code the share app returns.
		if (requestCode == channel && listener != null)
			listener.onShared(content, channel);
		// The panel closes after any return.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
