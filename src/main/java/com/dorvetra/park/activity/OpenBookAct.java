/*
 * Shows a small centered dialog while OpenBookTask opens a book in the background. openBook first
 * closes any reader activity that is running, then starts this activity in a new task with the
 * book id and store flag. The cancel button ignores clicks until showMessage turns it into an
 * acknowledge button, and the back key is swallowed the whole time. addBookmarkRecord and
 * saveRecords read and rewrite a JSON array of read records in AppConfig.readLogFile.
 */
package com.dorvetra.park.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.dorvetra.util.AppConfig;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ScreenLayout;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示打开图书的窗口
 */
public class OpenBookAct extends BaseActivity implements View.OnClickListener
{
	/**
	 * Each reader is reached through its static instance and closed only when one exists.
	 */
	public static void stopReaders()
	{
		if (ReadingAct.getInstance() != null)
		{
			ReadingAct.getInstance().onProgress(0);
		}
		if (FCViewAct.getInstance() != null)
		{
			FCViewAct.getInstance().exitToShelf();
		}
		if (BCViewAct.getInstance() != null)
		{
			BCViewAct.getInstance().closeReader();
		}
	}

	public static void openBook(Context context, String bookId, boolean tostore)
	{
		stopReaders();
		
		Intent intent = new Intent(context, OpenBookAct.class);
		intent.putExtra("com.dorvetra.park.BOOK_ID", bookId);
		intent.putExtra("com.dorvetra.park.TO_STORE", tostore);
		// Needed because the caller may pass a non-activity context, and from such a context
		// Android starts an activity only in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private StyledButtonView messageView;
	private StyledButtonView cancelButton;

	Handler handler = new OpenBookHandler(this);

	/**
	 * Replaces the opening text and turns the grey, unclickable cancel button into a red,
	 * clickable acknowledge button; it changes views, so callers must be on the UI thread.
	 */
	final void showMessage(String message)
	{
		messageView.text = message;
		cancelButton.text = "我知道了";
		cancelButton.backgroundColor = 0xffcc0014;
		cancelButton.setHilighted(0xff0066cc);
		cancelButton.setClickable(true);
		
		messageView.invalidate();
		cancelButton.invalidate();
	}

	/**
	 * Returns the log with one more entry holding orfId and the time in ms, but writes nothing;
	 * saveRecords must be called to store it.
	 */
	final String addBookmarkRecord(String orfId)
	{
		JSONArray array = new JSONArray();
		try
		{
			File f = new File(AppConfig.readLogFile);
			if (f.exists())
			{
				StringBuffer buffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(new FileReader(f));
				String line = "";
				while ((line = reader.readLine()) != null)
				{
					buffer.append(line);
				}
				reader.close();
				// Lines are joined without separators before parsing; if the file is missing or
				// does not parse, array stays empty and the result holds only the new entry.
				array = new JSONArray(buffer.toString());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("orfId", orfId);
			obj.put("time", System.currentTimeMillis());
			array.put(obj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return array.toString();
	}

	final boolean saveRecords(String recs)
	{
		// Any existing file is deleted first, so null recs leaves no file and still returns true;
		// false comes only from a write failure.
		File f = new File(AppConfig.readLogFile);
		if (f.exists())
		{
			f.delete();
		}
		if (recs != null)
		{
			try
			{
				f.createNewFile();
				FileWriter fw = new FileWriter(f);
				fw.write(recs);
				fw.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	String bookId;
	String bookmarkId;

	@Override
	public String getPageTitle() {
		return "星宝书-打开";
	}

	@Override
	public void onClick(View v)
	{
		// Id 1 is the cancel button, which ignores clicks until showMessage enables it; it then
		// finishes with RESULT_CANCELED.
		if(v.getId() == 1)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("com.dorvetra.park.BOOK_ID");
		// openBook does not set BOOKMARK, IS_COURSE or EXTRA_FORCE_HIDELEVEL, so on that path they
		// fall back to null, false and 0.
		bookmarkId = intent.getStringExtra("com.dorvetra.park.BOOKMARK");
		boolean toStore = intent.getBooleanExtra("com.dorvetra.park.TO_STORE", false);
		boolean isCourse = intent.getBooleanExtra("com.dorvetra.park.IS_COURSE", false);
		ScreenLayout.setZoneMaskB(intent.getIntExtra("com.dorvetra.park.EXTRA_FORCE_HIDELEVEL", 0));		
		float scale = AppManager.getWidthScale(this);
		// The dialog is 600 by 400 base units centered on screen: with scale 1.5 on a 1080 px wide
		// screen it is 900 wide at x offset 90.
		final int dialogWidth = Math.round(600 * scale);
		final int dialogHeight = Math.round(400 * scale);
		final int xoffset = (AppManager.getScreenWidth(this) - dialogWidth) / 2;
		final int yoffset = (AppManager.getScreenHeight(this) - dialogHeight) / 2;
		final int buttonHeight = Math.round(100 * scale);
		final int buttonXPadding = Math.round(20 * scale);
		final int margin = Math.round(20 * scale);

		// 初始化图层
		XbLayout viewLayout = new XbLayout(this);
		// 背景
		StyledButtonView bgView = new StyledButtonView(this);
		bgView.backgroundColor = 0xffffffff;
		bgView.cornerRadius = 10;
		bgView.setShadow(3, 1, 1, 0xff000000);
		bgView.layout(xoffset, yoffset, xoffset + dialogWidth, yoffset + dialogHeight);
		viewLayout.addView(bgView);

		// 信息
		messageView = new StyledButtonView(this);
		messageView.text = "正在打开星宝书...";
		messageView.textSize = 46 * scale;
		messageView.textColor = 0xff666666;
		messageView.gravity = Gravity.CENTER;
		messageView.setShadow(3, 1, 1, 0xff000000);
		// The message covers the dialog above the button row, whose bottom edge sits one margin
		// above the dialog bottom.
		messageView.layout(xoffset, yoffset, xoffset + dialogWidth, yoffset + dialogHeight - buttonHeight - margin);
		viewLayout.addView(messageView);
		
		// 取消按钮
		cancelButton = new StyledButtonView(this);
		cancelButton.setOnClickListener(this);
		cancelButton.setId(1);
		cancelButton.text = "取消";
		cancelButton.textSize = 46 * scale;
		cancelButton.textColor = 0xffffffff;
		cancelButton.gravity = Gravity.CENTER;
		cancelButton.cornerRadius = 10;
		cancelButton.backgroundColor = 0xff999999;
		cancelButton.setClickable(false);
		cancelButton.layout(xoffset + buttonXPadding, yoffset + dialogHeight - buttonHeight - margin, xoffset + dialogWidth - buttonXPadding, yoffset + dialogHeight - margin);
		viewLayout.addView(cancelButton);
		
		setContentView(viewLayout);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		AppManager appManager = AppManager.getInstanceFor(getApplicationContext());
		// Loading runs on the shared executor, not the UI thread; the task gets this activity, the
		// course flag, the app manager, the original intent and the store flag.
		AppHost.executor.execute(new OpenBookTask(this, isCourse, appManager, intent, toStore));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed, so the dialog cannot be left while loading; other keys return false
		// without calling super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getPageName());
		com.a.a.g.b(this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getPageName());
		com.a.a.g.a(this);
	}
}
