/*
 * Shows a book's cover in a full-screen RelativeLayout built in code, with a BookPageView at the
 * bottom and controls chosen by the book's page info and layout type: a back button, a play
 * button, a painting thumbnail strip, game lists, or a ReadingControlView. Every path into reading
 * saves the book view's state and starts ReadingAct or SleepAct for a result. On return,
 * onActivityResult refreshes the lists and the book view and announces the cover again. One static
 * instance is reachable through getInstance, and reading time is measured from the end of onCreate
 * and reported once in onDestroy.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalratec.engine.BookInfo;
import cn.zalratec.core.ControlAction;
import cn.zalratec.engine.GameInfo;
import cn.a.a.io.FrameData;
import cn.zalratec.page.AudioItem;
import cn.zalratec.engine.content.BookContent;
import cn.a.a.util.EmojiUtils;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.huiben.R;
import com.dorvetra.park.adapter.GameListAdapter;
import com.dorvetra.park.adapter.PaintGalleryAdapter;
import com.dorvetra.park.cache.CollectLauncher;
import com.dorvetra.park.cache.GameResources;
import com.dorvetra.park.ui.ContinueReadDialog;
import com.dorvetra.park.ui.OnContinueListener;
import com.dorvetra.park.view.PaintThumbView;
import com.dorvetra.park.view.ReadingControlView;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BookPageView;
import com.dorvetra.ui.overclass.MoveController;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ScreenLayout;

/**
 * cover view 封面视图
 */

public class FCViewAct extends BaseActivity implements OnClickListener,
		OnTouchListener, OnItemClickListener, OnContinueListener {
	/**
	 * Compared only in onActivityResult; when it matches, the result code is read as a thumbnail
	 * position.
	 */
	private static final int REQUEST_DO_EDIT = 100;
	/**
	 * Command codes for onCommand. PLAY_BOOK_AUDIO, PROMPT_GAME and BACK are also set as view ids
	 * and matched against v.getId() in onClick and onTouch.
	 */
	private static final int VOLUMN_OFF = 11,
							VOLUMN_OFF_MANUAL = 12,
							VOLUMN_AUTO = 13,
							VOLUMN_OUTLOUD = 14,
							READING = 17,
							GO_PLAY = 18,
							STOP_PLAY = 19,
							REFRESH_BOOK_VIEW = 20,
							ON_SLEEP_ALLOWED = 22,
							PROMPT_GAME = 1,
							PLAY_BOOK_AUDIO = 0,
							BACK = 2;
	/**
	 * Set only after the content check in onCreate passes and cleared in onDestroy, so getInstance
	 * returns null before that, after that, or when the book had no content.
	 */
	private static FCViewAct instance = null;
	BookPageView bookView;
	AudioPlayer soundManager;
	private AppManager manager;
	private PageLoader session;
	private PaintThumbView paintThumbView;
	private GameListAdapter[] adapters;
	/**
	 * A null key means no measurement is open; reportReadTime reports only when it is non-null and
	 * then clears it, so a second call does nothing.
	 */
	private String readingKey;
	private long readStartTime;
	/**
	 * Set by markDirty and sent with the read-time report; it is not cleared afterwards.
	 */
	private boolean dirty = false;

	public static FCViewAct getInstance() {
		return instance;
	}

	/**
	 * build game lists 主要是做游戏目录views的创造和添加，并给他们添加item
	 * 
	 * @param parent
	 */
	private void buildGameLists(LinearLayout parent) {
		// Builds one ListView per game. The list id is the game's index into adapters, which
		// onItemClick uses to find the adapter; the tag holds the game's own id.
		GameInfo[] games = session.getBook().getGames();
		int glen = games.length;
		BoolGridSetting bs = (BoolGridSetting) session.getBookInfo();
		adapters = new GameListAdapter[glen];
		for (int i = 0; i < glen; i++) {
			AudioItem[] ais = games[i].getAudios();
			int iconResId;
			View titleView = View.inflate(this, R.layout.game_list_top, null);
			ImageView titleIcon = (ImageView) titleView
					.findViewById(R.id.game_img_type);
			TextView titleText = (TextView) titleView
					.findViewById(R.id.game_tv_name);
			ListView list = new ListView(this);
			list.setFadingEdgeLength(0);
			// A cache color hint of 0 lets the list draw over a transparent background while
			// scrolling.
			list.setCacheColorHint(0);
			list.setVerticalScrollBarEnabled(false);
			list.setOnItemClickListener(this);
			list.setDivider(getResources()
					.getDrawable(R.drawable.audio_list_line));
			list.setId(i);
			list.setTag(Integer.valueOf(games[i].getId()));
			// The header is added as not selectable, so item positions seen in onItemClick are
			// shifted up by one.
			list.addHeaderView(titleView, null, false);
			iconResId = GameResources.getGameIconRes(games[i].getId());
			titleIcon.setImageResource(iconResId);
			titleText.setText(GameResources.getGameTitleRes(games[i].getId()));
			adapters[i] = new GameListAdapter(this, R.layout.game_list_item,
					ais);
			// Checked states for game i are taken from the book's BoolGridSetting by index.
			adapters[i].loadCheckedStates(bs, i);
			list.setAdapter(adapters[i]);
			// The first row is measured as a sample so the list can be sized to show all rows
			// without scrolling inside it; measure(0, 0) passes unspecified specs, giving the
			// row's natural height.
			View item = adapters[i].getView(0, null, list);
			item.measure(0, 0);
			// Example: a 60 px row with a 1 px divider gives 61, and 5 items give 61 * 5 + 46 =
			// 351 px, at a fixed width of 200 px.
			int rowHeight = item.getMeasuredHeight() + list.getDividerHeight();
			// all item rows plus a fixed extra height for the header
			int ats = rowHeight * adapters[i].getCount() + 44 + 2;
			parent.addView(list, new RelativeLayout.LayoutParams(200, ats));
		}
	}

	/**
	 * record read start 开始做阅读时间记录
	 */
	private void recordReadStart() {
		// Timing is keyed by the book name and starts now; onCreate calls this last.
		readingKey = session.getBookName();
		readStartTime = System.currentTimeMillis();
	}

	/**
	 * report read time 上传阅读时间
	 */
	private void reportReadTime() {
		if (readingKey != null) {
			// The elapsed milliseconds are narrowed to int and sent with the dirty flag.
			CollectLauncher.launch(48, readingKey,
					(int) (System.currentTimeMillis() - readStartTime),
					dirty);

			readingKey = null;
			readStartTime = 0;
		}
	}

	/**
	 * on progress 跳转到续阅读
	 */
	@Override
	public void onProgress(int pageId) {
		// Called for a bookmark from onCreate and as the OnContinueListener callback; it opens the
		// reader at the given page with request code 0.
		Intent intent = new Intent(this, ReadingAct.class);
		intent.putExtra("com.dorvetra.park.PAGE_ID", pageId);
		getBookView().saveState();
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
	}

	/**
	 * Unknown codes are ignored. READING and REFRESH_BOOK_VIEW expect args[0] to be an Integer; a
	 * missing argument throws ArrayIndexOutOfBoundsException and another type throws
	 * ClassCastException.
	 */
	public void onCommand(int what, Object... args) {
		switch (what) {
		// Volume levels are 0, 1 and 2. The two off commands differ only in the auto-play flag,
		// and AUTO and OUTLOUD leave auto-play unchanged.
		case VOLUMN_OFF:	
			session.setVolume(0);
			session.setAutoPlay(true);
			break;
		case VOLUMN_OFF_MANUAL:	
			session.setVolume(0);
			session.setAutoPlay(false);
			break;
		case VOLUMN_AUTO:	
			session.setVolume(1);
			break;
		case VOLUMN_OUTLOUD:	
			session.setVolume(2);
			break;
		case ON_SLEEP_ALLOWED: 
			// Leaving the cover is announced before either branch runs.
			session.notifyPage(ControlAction.LEAVE_COVER);
			// When the current page is 2, SleepAct opens if the page info allows sleep, otherwise
			// a toast is shown. Any other page opens ReadingAct at page 0.
			if (session.getCurrentPage() == 2) {
				if(session.getBook().getPageInfo().isSleepAllowed()){
					Intent intent = new Intent(this, SleepAct.class);
					bookView.saveState();
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
				}else{
					Toast.makeText(this, R.string.fc_no_sleep, Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Intent intent = new Intent(this, ReadingAct.class);
				intent.putExtra("com.dorvetra.park.PAGE_ID", 0);
				bookView.saveState();
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			}
			break;
		case READING:
			int pageId = ((Integer) args[0]).intValue();
			Intent intent = new Intent(this, ReadingAct.class);
			intent.putExtra("com.dorvetra.park.PAGE_ID", pageId);
			bookView.saveState();
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		case REFRESH_BOOK_VIEW:
			// Rebuilds the view for the new page index in order: save, release, show page 0,
			// prepare, refresh. postInvalidate may be called from a non-UI thread.
			session.setPageIndex(((Integer) args[0]).intValue());
			bookView.saveState();
			bookView.release();
			bookView.showPage(0);
			bookView.prepare();
			bookView.refresh();
			bookView.postInvalidate();
			break;
		case STOP_PLAY:	
			// These only flip the session's playing flag.
			session.setPlaying(false);
			break;
		case GO_PLAY:	
			session.setPlaying(true);
			break;
		}
	}

	/**
	 * toggle static background music 从新开始音乐的播放
	 * 
	 * @param start
	 * 
	 */
	public void toggleMusic(boolean start) {
		// Music starts only when the track for the page info's track index exists and the session
		// reports finished.
		if (start) {
			FrameData t = session.getTrack(session.getBook().getPageInfo().getTrackIndex());
			if (t != null && session.isFinished()) {
				AudioPlayer.getInstance().playDescriptor(t.getDescriptor(),
						t.getOffset(), t.getLength(), true);
			}
		} else {
			// Stops the shared AudioPlayer singleton, so this stops whatever it is playing, not
			// only this page's track.
			AudioPlayer.getInstance().stop();
		}
	}

	public BookPageView getBookView() {
		return bookView;
	}

	/**
	 * exit to bookshelf	退出到bookshelf
	 */
	public void exitToShelf() {
		// Used by the BACK view and the back key: it saves state and stops music before finishing.
		bookView.saveState();
		toggleMusic(false);
		finish();
		session.attach(this);
		overridePendingTransition(R.anim.hyperspace_in,
				R.anim.hyperspace_out_back);
	}

	/**
	 * refresh book view	刷新bookview
	 */
	public void refreshBookView() {
		// Only prepares the view, unlike the fuller REFRESH_BOOK_VIEW sequence in onCommand.
		bookView.prepare();
	}

	@Override
	public String getPageTitle() {
		return "\u7ae5\u8bdd\u5c4b-\u9605\u8bfb\u5c01\u9762";
	}

	/**
	 * The flag is sent with the next read-time report.
	 */
	public void markDirty() {
		dirty = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android delivers this before onResume. Lists are redrawn from current data, the view is
		// refreshed after the release in onStop, and page 0 is selected again.
		super.onActivityResult(requestCode, resultCode, data);
		if (adapters != null) {
			for (int i = 0; i < adapters.length; i++) {
				adapters[i].notifyDataSetChanged();
			}
		}
		bookView.refresh();
		session.notifyPage(ControlAction.SHOW_COVER);
		session.onPageSelected(0);
		int start;
		// Example: with REQUEST_DO_EDIT and a result code of 3, the thumbnail strip scrolls to
		// item 3.
		if (requestCode == REQUEST_DO_EDIT && paintThumbView != null) {
			start = resultCode;
			paintThumbView.scrollToItem(start);
		}

	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every click before dispatch. Only the picture button and the
		// back views register this listener; audio buttons use onTouch.
		soundManager.playSound(0);
		switch (v.getId()) {
		case PLAY_BOOK_AUDIO:
			session.notifyPage(ControlAction.LEAVE_COVER);
			bookView.saveState();
			// No PAGE_ID extra is added here, unlike onProgress.
			startActivityForResult(new Intent(this, ReadingAct.class), 0);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		case BACK:
			soundManager.playSound(0);
			exitToShelf();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// This extra is optional; when present it is parsed after setup and opens the reader
		// directly.
		String bookmark = intent.getStringExtra("com.dorvetra.park.FORCE_BOOKMARK");

		manager = AppManager.getInstanceFor(getApplicationContext());
		session = manager.getDataRepository();
		BookInfo book = session.getBook();

		BookContent content = (BookContent) book.getContent();
		// With no content the activity finishes before instance, bookView or any timing is set.
		if (content == null) {
			Toast.makeText(this, getString(R.string.orf_unkown_error),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		instance = this;

		// Keeps the screen on while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		soundManager = AudioPlayer.getInstance();
		RelativeLayout windowView = new RelativeLayout(this);
		ScreenLayout
				.setOrientation(this, content.getOrientation(), book.getPageInfo().getNumber());

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		

		// The book view is added first, so controls added later draw above it.
		BookPageView view = new BookPageView(this, content, manager, null);
		bookView = view;
		view.setLayoutParams(layout);
		view.showPage(0);
		view.prepare();
		windowView.addView(view);
		
		// The layout type, with the cover flag, decides which controls are added.
		int layoutType = book.getLayout().getType();
		// Non-cover books get the shelf back button and extra controls; cover books get only a
		// back button sized from dimension resources.
		if (!book.getPageInfo().isCover()){
			ImageView backView = new ImageView(this);
			backView.setId(BACK);
			backView.setOnClickListener(this);
			backView.setBackgroundResource(R.drawable.fc_img_back_shelf_selector); 
			layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.setMargins(10, 10, 0, 0);
			windowView.addView(backView, layout);
			// Layouts 1 and 3 get a ReadingControlView across the bottom. All others get a prompt
			// button at the bottom right plus the extras chosen below.
			if (layoutType != 1 && layoutType != 3){ 
				ImageView promptView=new ImageView(this);
				promptView.setId(PROMPT_GAME);
				promptView.setOnClickListener(this);
				promptView.setBackgroundResource(R.drawable.game_prompt_selector); 
				
				
				RelativeLayout.LayoutParams promptLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				promptLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				promptLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				promptLayout.setMargins(0, 0, 10, 10);
			// Types 2, 4 and 7 add the same centred audio button, driven by onTouch. Type 5 adds a
			// picture button driven by onClick. Types 6 and 8 add thumbnails or game lists, and
			// other types add nothing.
			switch (layoutType) {
			case 2: // audio reading
				ImageView audioBookBtn = new ImageView(this);
				audioBookBtn
						.setImageResource(R.drawable.fc_control_audio_play);
				audioBookBtn.setId(PLAY_BOOK_AUDIO);
				audioBookBtn.setOnTouchListener(this);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.CENTER_IN_PARENT);
				windowView.addView(audioBookBtn, layout);
				break;
			case 4: 
			
				ImageView audioBookBtn0 = new ImageView(this);
				audioBookBtn0.setImageResource(R.drawable.fc_control_audio_play);
				audioBookBtn0.setId(PLAY_BOOK_AUDIO);
				audioBookBtn0.setOnTouchListener(this);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.CENTER_IN_PARENT);
				windowView.addView(audioBookBtn0, layout);
				break;
			case 5: 
				ImageView pictureBookBtn = new ImageView(this);
				pictureBookBtn
						.setImageResource(R.drawable.fc_control_picture_play_selector);
				pictureBookBtn.setId(PLAY_BOOK_AUDIO);
				pictureBookBtn.setOnClickListener(this);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.CENTER_IN_PARENT);
				windowView.addView(pictureBookBtn, layout);
				break;
			case 6: 
				// Leaving the cover is announced at once. The prompt's margins become 10 px top
				// and right with none at the bottom, while it stays aligned bottom-right.
				session.notifyPage(ControlAction.LEAVE_COVER);
				promptLayout.setMargins(0, 10, 10, 0);
				View paintPic = View.inflate(this, R.layout.paint_thumb_list, null);
				HorizontalScrollView scroll = (HorizontalScrollView) paintPic
						.findViewById(R.id.paint_scrollview_parent);
				paintThumbView = (PaintThumbView) paintPic
						.findViewById(R.id.paint_linear_parent);
				PaintGalleryAdapter adapter = new PaintGalleryAdapter(this,
						book.getPaints());
				// Binding the scroll view lets scrollToItem in onActivityResult scroll the strip.
				paintThumbView.bindAdapter(adapter, scroll);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layout.setMargins(0, 0, 0, 10);
				windowView.addView(paintPic, layout);
				break;
			case 7: 
				ImageView audioBtn = new ImageView(this);
				audioBtn.setImageResource(R.drawable.fc_control_audio_play);
				audioBtn.setId(PLAY_BOOK_AUDIO);
				audioBtn.setOnTouchListener(this);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.CENTER_IN_PARENT);
				windowView.addView(audioBtn, layout);
				break;
			case 8: 
				View gameListView = View.inflate(this, R.layout.game_list, null);
				LinearLayout gameList = (LinearLayout) gameListView
						.findViewById(R.id.game_linear_parent);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The game lists sit below the back button, found by its BACK id.
				layout.addRule(RelativeLayout.BELOW,backView.getId());
				layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layout.setMargins(30, 10, 0, 20);
				// Only this layout fills adapters. Elsewhere it stays null, which onActivityResult
				// checks, and no list fires onItemClick.
				buildGameLists(gameList);
				windowView.addView(gameListView, layout);
				break;
			}
			// Added last, so the prompt draws above the extras.
			windowView.addView(promptView, promptLayout);
			} else {
				ReadingControlView promptView = new ReadingControlView(this, session, bookView, soundManager);
				layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				windowView.addView(promptView,layout);
			}
			
		}
		else {
			ImageView backView1= new ImageView(this);
			backView1.setId(BACK);
			backView1.setOnClickListener(this);
			backView1.setBackgroundResource(R.drawable.fc_img_back); 
			layout = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.act_fcview_backw),
					getResources().getDimensionPixelSize(R.dimen.act_fcview_backh));
			layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.setMargins(getResources().getDimensionPixelSize(R.dimen.act_fcview_backm_left),
					getResources().getDimensionPixelSize(R.dimen.act_fcview_backm_top), 0, 0);
			windowView.addView(backView1, layout);
		}
		setContentView(windowView);

		// Same refresh and cover sequence as onActivityResult, plus starting the music.
		bookView.refresh();
		toggleMusic(true);
		session.notifyPage(ControlAction.SHOW_COVER);
		session.onPageSelected(0);
		int pageIndex=0;
		// The page is the text after the last comma, parsed with 0 as the fallback. For example,
		// "a,7" gives page 7, and a bookmark with no comma opens page 0.
		if (bookmark != null) {
			int pos = bookmark.lastIndexOf(',');
			if (pos > -1) {
				pos++;
				pageIndex = EmojiUtils.parseInt(bookmark.substring(pos),0);
				
			}
			onProgress(pageIndex);
		} else if (session.getBookInfo() != null&&session.getBookInfo().isSet()&&
				(layoutType==1||layoutType==5||layoutType==3)) {
			// Offered only for layouts 1, 3 and 5 when the book info is set. This activity
			// implements OnContinueListener, whose onProgress opens the reader.
			ContinueReadDialog dialog = new ContinueReadDialog(this, R.style.dialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		// Timing starts after any bookmark jump has been launched.
		recordReadStart();
	}

	@Override
	protected void onDestroy() {
		// If onCreate ended early, bookView is null. The catch still lets reportReadTime and
		// super.onDestroy run, and readingKey is then null, so nothing is reported.
		try {
			bookView.release();
			ImageLoader.clearBitmapCache();
			session.release();
			instance = null;
		} catch (NullPointerException e) {
		}
		reportReadTime();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// The list id indexes adapters, and that game's items are selected in the book before the
		// reader starts. Example: the first row has pos 1, giving page 0.
		session.getBook().selectGame(
				adapters[adapterView.getId()].getItems());
		Intent intent = new Intent();
		intent.setClass(this, ReadingAct.class);
		intent.putExtra("com.dorvetra.park.PAGE_ID", pos - 1); // skip the header row
		bookView.saveState();
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
		((BoolGridSetting) session.getBookInfo()).setSelectedIndex(adapterView.getId());
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false without reaching the superclass
		// handler.
		boolean b = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			b = true;
			exitToShelf();
		}
		return b;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the shared player and the view before ending page statistics; onResume mirrors
		// this.
		AudioPlayer.getInstance().pause();
		bookView.pause();
		// 页面统计
		StatService.onPause(this);
		PageTracker.onPageEnd(getPageName());
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AudioPlayer.getInstance().resume();
		bookView.resume();
		// The filter is applied with the storage helper here and again in onStop.
		session.applyFilter(manager.getStorageHelper());
		// 页面统计
		StatService.onResume(this);
		PageTracker.onPageStart(getPageName());
		PageTracker.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		session.applyFilter(manager.getStorageHelper());
		// Releases the view whenever the activity is hidden; onActivityResult or onCommand refresh
		// it afterwards.
		bookView.release();
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean b = false;
		// Only PLAY_BOOK_AUDIO images are handled, and true is returned for them. Press and moves
		// dim the image to alpha 100; a cancel leaves it dimmed. Release restores 255, plays the
		// sound and opens the reader.
		if (v.getId() == PLAY_BOOK_AUDIO) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ScreenLayout.setImageOpacity((ImageView) v, 100);
				break;
			case MotionEvent.ACTION_UP:
				ScreenLayout.setImageOpacity((ImageView) v, 255);
				this.soundManager.playSound(0);
				bookView.saveState();
				startActivityForResult(new Intent(this, ReadingAct.class), 0);
				overridePendingTransition(R.anim.slidein_rtl,
						R.anim.slideout_rtl);
				break;
			default:
				ScreenLayout.setImageOpacity((ImageView) v, 100);
				break;
			}
			b = true;
		}
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity-level touches go to the book view's MoveController when it has one. Release
		// places it and returns true; other events clear no-move, call moveTo unless already
		// moving, then center it. Without a controller, the result comes from consumesTouch.
		boolean b = true;
		MoveController moveController = bookView.getActivityTouchListener();
		if (moveController != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				moveController.placeAt((int) event.getRawX(),
						(int) event.getRawY(), true);
				return b;
			}
			moveController.setNoMove(false);
			if (!moveController.getMovingState()) {
				moveController.moveTo((int) event.getRawX(),
						(int) event.getRawY());
			}
			moveController.moveCenterTo((int) event.getRawX(),
					(int) event.getRawY());
		}
		b = bookView.consumesTouch();
		return b;
	}

}
