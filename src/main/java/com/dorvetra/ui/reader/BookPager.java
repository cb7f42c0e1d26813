/*
 * Shows a book one page at a time in three reused page views, with page p in slot p % 3, and
 * animates each turn. goToPage either shows a ready slot at once or records the wanted page, shows
 * a loading dialog and queues a load on AppHost.executor; requestPageLoad then posts to
 * PageCreateHandler, which builds the view and calls showPage. showPage runs the outgoing page's
 * exit effect, which is either a view Animation or a PageCurl drawn in dispatchDraw.
 * playTurnAnimation then runs the incoming enter animation, and finishTurn posts message 0 to
 * PagerHandler to start the page. Messages 1 and 2 end a curl and turn pages automatically; pause
 * and cancelPending remove them.
 */
package com.dorvetra.ui.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import cn.zalratec.core.ControlAction;
import cn.zalratec.core.PageLayout;
import cn.a.a.io.FrameData;

import com.dorvetra.anima.AnimationLoader;
import com.dorvetra.data.BoolGridSetting;
import com.dorvetra.data.IntSetting;
import com.dorvetra.data.Setting;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.FCViewAct;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.park.view.RecordController;
import com.dorvetra.player.AppContext;
import com.dorvetra.player.PageLoader;
import com.dorvetra.player.PlayController;
import com.dorvetra.player.PlaybackCallback;
import com.dorvetra.player.ProgressListener;
import com.dorvetra.ui.game.AudioPlaybackView;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.ScreenLayout;

@SuppressLint("ViewConstructor")
public class BookPager extends ViewGroup implements Animation.AnimationListener, AppContext{

	/**
	 * 当前控制器指定的页面
	 */
	protected int currentPage;

	/**
	 * Slot shown before the current turn, copied from activeSlot in goToPage. It is -1 before any
	 * page was shown, which playTurnAnimation treats as leaving FCViewAct's book view.
	 */
	protected int previousIndex = -1;

	/**
	 * Page index that showPage must display once PageCreateHandler has built it, paired with
	 * waitingDirection. It is -1 when nothing waits and is accessed under the object lock.
	 */
	protected int waitingPage = -1;

	protected boolean pending = false;

	protected int waitingDirection = 0;

	/**
	 * Set by nextPage on the last page; PagerHandler then drops the next message 0 or 1 it handles
	 * and clears the flag.
	 */
	boolean endReached = false;

	/**
	 * Set by pause and cleared by onResume or showPage; while it is set, PagerHandler skips page
	 * entry (message 0).
	 */
	boolean paused = false;

	// 设置对象
	protected PlayController setting;
	/**
	 * Reading mode from the PageLoader: 1 drives the record toolbar, and 0 lets audio pages (type
	 * 2) schedule automatic turns.
	 */
	int mode;
	
	/**
	 * False when setAudioEnabled found no background frame; checkAutoFlip, onResume and
	 * PagerHandler then leave soundManager alone.
	 */
	boolean autoFlip = true;

	/**
	 * Set by nextPage and prevPage and cleared by finishTurn, so turn requests are ignored until
	 * the current turn has finished.
	 */
	private boolean navigating = false;

	// curl turn whose message 1 was removed by pause, replayed by onResume
	private boolean curlInterrupted = false;

	/**
	 * Direction and flip mode of the last curl turn, kept so onResume can start the enter
	 * animation whose message 1 was removed by pause.
	 */
	private int curlDirection;

	private int curlFlipMode;

	// three page views are reused in rotation, indexed by page % 3
	protected BaseGameView[] pageViews;

	/**
	 * Per slot: 0 while its view is being loaded, 1 once replacePageView has installed it.
	 * goToPage shows only a slot in state 1 at once.
	 */
	protected int[] pageStates;

	/**
	 * Page index each slot holds or is loading, -1 for none; requestPageLoad skips a page whose
	 * slot already has that index.
	 */
	protected int[] pageIndexes;

	protected int activeSlot;

	protected PageLoader readSession;

	protected PageLayout bookInfo;//书籍布局实体

	protected AppHost pageConfig;
	
	/**
	 * Timing messages handled by PagerHandler: 0 starts the shown page, 1 ends a curl, 2 turns to
	 * the next page automatically.
	 */
	private Handler pageHandler;    

	private Handler loadHandler;

	protected ProgressDialog loadingDialog;

	AudioPlayer soundManager;

	protected Activity activity;
	
	PageCurl curlView;

	protected RecordController toolBar;

	public BookPager(Activity activity, AppHost config) {
		super(activity);
		this.pageHandler = new PagerHandler(this);
		this.loadHandler = new PageCreateHandler(this);
		this.activity = activity;
		this.pageConfig = config;
		this.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		this.pageViews = new BaseGameView[3];
		this.pageStates = new int[3];
		this.pageIndexes = new int[3];

		int i = 0;
		while (i < 3) {
			this.pageIndexes[i] = -1;
			i++;
		}
		this.activeSlot = -1;
		i = 0;
		// Each slot starts with an invisible AudioPlaybackView sized to the display;
		// PageCreateHandler replaces it when a page needs another view type.
		while (i < 3) {
			this.pageStates[i] = 0;
			this.pageViews[i] = new AudioPlaybackView(this.activity, this.pageConfig,
					this);
			this.pageViews[i].setVisibility(View.INVISIBLE);
			this.pageViews[i].layout(0, 0, ScreenLayout.displayWidth,
					ScreenLayout.displayHeight);
			this.addView(this.pageViews[i]);
			i++;
		}
		this.soundManager = AudioPlayer.getInstance();
		this.toolBar = new RecordController(activity, this);
	}

	/**
	 * Shows the incoming view and starts its enter animation, chosen by AnimationLoader from the
	 * page's data record and the direction. The previous slot's view is recycled unless the same
	 * slot is being reshown. Without an animation the turn finishes at once; otherwise
	 * onAnimationEnd calls finishTurn.
	 */
	void playTurnAnimation(int target) {
		this.pageViews[this.activeSlot].setVisibility(View.VISIBLE);
		if (this.previousIndex > -1) {
			if (this.previousIndex != this.activeSlot) {
				this.pageViews[this.previousIndex].recycle();
			}
		} else {
			FCViewAct fcViewAct = FCViewAct.getInstance();
			if (fcViewAct != null) {
				fcViewAct.getBookView().recycle();
			}
		}
		Animation animation = AnimationLoader.getAnimation(
				this.pageViews[this.activeSlot].getPage().getDataRecord(),
				target);
		if (animation != null) {
			animation.setAnimationListener(this);
			this.pageViews[this.activeSlot].startAnimation(animation);
		} else {
			finishTurn();
		}
	}

	/**
	 * Allows the next turn request and sets brightness for the page's orientation. After 800 ms,
	 * PagerHandler starts the page's items and auto flip.
	 */
	private void finishTurn() {
		this.navigating = false;
		((ReadingAct) activity).applyBrightness(this.pageViews[this.activeSlot]
				.getPageOrientation());
		if (this.pageHandler != null) {
			this.pageHandler.sendEmptyMessageDelayed(0, 800L);
		}
	}

	/**
	 * Displays the loaded slot params and runs the turn; direction -1 only swaps the views.
	 * Otherwise the outgoing page's cell records pick its exit effect, 21 being the curl, and its
	 * first column gives flipMode. With flipMode 0 the enter animation starts together with the
	 * exit; with 1 it starts after the exit ends.
	 */
	void showPage(int params, int direction) {
		this.paused = false;
		this.curlInterrupted = false;
		this.activeSlot = params;
		setWaiting(-1, 0);
		this.pageViews[this.activeSlot].refresh();
		hideLoading();
		(((ReadingAct) this.activity)).updateAudioTitle(this.currentPage);
		((ReadingAct) this.activity).hideControls();
		
		if(mode == 1){
			this.toolBar.bringControlsToFront();
		}
		if (direction != -1) {
			if (this.previousIndex > -1) {
				this.soundManager.playSound(8);
				this.pageViews[this.previousIndex].bringToFront();
				final int flipMode = this.pageViews[this.previousIndex].getPage().getFirstColumn();
				if(mode == 1){
					this.toolBar.setRecordButtonVisible(false);
				}
				if (flipMode == 0) {
					playTurnAnimation(direction);
				}
				if (this.pageViews[this.previousIndex].getPage()
						.getCellRecords() == 21) {
					if(this.curlView == null){
						this.curlView = new PageCurl(this,
								ScreenLayout.displayWidth,
								ScreenLayout.displayHeight);
					}
					this.curlView.setDirection(direction);

					// The curl draws the whole outgoing page, and uses the inset capture of the
					// incoming page as the back of the folded leaf.
					Bitmap pageBgBmp = null;
					if (this.previousIndex > -1) {
						pageBgBmp = this.pageViews[this.previousIndex]
								.captureBitmap(false, 0.0f, 0.0f, 1f, 1f);
					}
					Bitmap nextPageBgBmp = this.pageViews[this.activeSlot]
							.captureBitmap(true, 1 / 6f, 1 / 6f, 2 / 3f,
									2 / 3f);

					this.curlView.setBitmaps(pageBgBmp, nextPageBgBmp);

					this.pageViews[this.previousIndex]
							.setVisibility(View.INVISIBLE);

					// The scroll runs 2500 ms, but message 1 ends the curl after 1500 ms by
					// recycling its bitmaps, which stops its drawing. arg1 and arg2 let
					// PagerHandler start the enter animation when flipMode is 1.
					this.curlView.abortScroll();
					this.curlView.startAnimation(2500);
					this.postInvalidate();
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = direction;
					msg.arg2 = flipMode;
					this.curlDirection = direction;
					this.curlFlipMode = flipMode;
					this.pageHandler.sendMessageDelayed(msg,
							1500L);
				} else {
					// Other exit codes use a view Animation; PageTurnListener hides the outgoing
					// view when it ends and then, for flipMode 1, starts the enter animation.
					Animation animation = AnimationLoader.getAnimation(
							this.pageViews[this.previousIndex].getPage()
									.getCellRecords(), direction);
					if (animation != null) {
						animation.setAnimationListener(new PageTurnListener(
								this, flipMode, direction));
						this.pageViews[this.previousIndex]
								.startAnimation(animation);
					} else {
						this.pageViews[this.previousIndex]
								.setVisibility(View.INVISIBLE);
						if (flipMode == 1) {
							playTurnAnimation(direction);
						}
					}
				}
			} else {
				playTurnAnimation(direction);
			}
		} else {
			if (this.previousIndex > -1) {
				this.pageViews[this.previousIndex]
						.setVisibility(View.INVISIBLE);
			}
			this.pageViews[this.activeSlot].setVisibility(View.VISIBLE);
			if ((this.previousIndex > -1)
					&& (this.previousIndex != this.activeSlot)) {
				this.pageViews[this.previousIndex].recycle();
			}
			finishTurn();
		}
		// With print option 1 and a page whose read count equals ControlAction.SAVE_PAGE,
		// currentPage is stored in the session's book setting if that setting is an IntSetting.
		if (this.readSession.getLayout()
				.getPrintOptions().getValue() == 1) {
			if (this.pageViews[this.activeSlot].getPage().getReadCount() == ControlAction.SAVE_PAGE) {
				final Setting bookSetting = this.readSession
						.getBookSetting();
				if ((bookSetting != null)
						&& ((bookSetting instanceof IntSetting))) {
					((IntSetting) bookSetting).setValue(this.currentPage);
				}
			}
		} else {
			this.readSession.getLayout()
					.getPrintOptions().getValue();
		}
		// Fills the other two slots: at page 4 (slot 1), page 3 loads into slot 0 and page 5 into
		// slot 2. Index -1 and indexes past the end are rejected by requestPageLoad.
		preloadPage(this.currentPage - 1);
		preloadPage(this.currentPage + 1);
	}

	/**
	 * page is a slot index here. A new view from PageCreateHandler is swapped in hidden, and the
	 * slot is marked ready in either case.
	 */
	void replacePageView(int page, BaseGameView pageView) {
		if (this.pageViews[page] != pageView) {
			removeView(this.pageViews[page]);
			this.pageViews[page] = pageView;
			pageViews[page].setVisibility(View.INVISIBLE);
			addView(this.pageViews[page]);
		}
		this.pageStates[page] = 1;
	}

	private void preloadPage(int pageIndex) {
		final int loadingSlot = (pageIndex + 3) % 3;
		if ((this.pageViews[loadingSlot].getPage() == null)
				|| (this.pageIndexes[loadingSlot] != pageIndex)) {
			AppHost.executor.execute(new PageLoadRunnable(this, loadingSlot,
					pageIndex));
		}
	}

	/**
	 * Runs on the executor thread. Setting the index and state 0 before posting makes a repeated
	 * request for the same page a no-op. The message carries the slot in arg1 and the page in
	 * arg2; callers pass slot indexes, which the % 3 step leaves unchanged.
	 */
	final synchronized void requestPageLoad(int page, int pageIndex) {
		if ((this.pageIndexes[page] != pageIndex) && (pageIndex > -1)
				&& (pageIndex < this.bookInfo.getItemCount())) {
			int slot = page % 3;
			if (slot < 0) {
				slot += 3;
			}
			this.pageIndexes[slot] = pageIndex;
			this.pageStates[slot] = 0;
			this.loadHandler.sendMessage(Message.obtain(null, 0, slot,
					pageIndex));
		}
	}

	private synchronized void setWaiting(int pageIdx, int direction) {
		this.waitingPage = pageIdx;
		this.waitingDirection = direction;
	}

	final synchronized int getWaiting() {
		return this.waitingPage;
	}

	private void showLoading() {
		if(loadingDialog == null){
			loadingDialog = new ProgressDialog(activity);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.setMessage(activity.getString(R.string.read_loading));
			loadingDialog.show();
		}
	}


	private void hideLoading() {
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	@Override
	public PlayController getSetting() {
		return this.setting;
	}

	/**
	 * Reapplies the settings to the page on screen: the background sound follows
	 * setting.isAutoFlip(), and types 3 and 4 start playback. In mode 0 an audio page (type 2)
	 * either restarts playback with a turn after its audio or, when setting.isEnded() is false,
	 * stops its audio and replaces the pending turn.
	 */
	@Override
	public void checkAutoFlip() {
		int curPageType = getCurrentPageType();
		if(autoFlip){
			if (this.setting.isAutoFlip()) {
				this.soundManager.resume();
			} else {
				this.soundManager.stop();
			}
		}
		switch (curPageType) {
		case 3:
		case 4:
			resumeOrPause(false);
			break;
		case 2:
			if (mode == 0) {
				if (this.setting.isEnded()) {
					resumeOrPause(true);
				} else {
					pauseAudio();
					if (this.pageHandler != null) {
						this.pageHandler.removeMessages(2);
					}
					scheduleAutoFlip(true, true);
				}
			}
		}
	}

	/**
	 * reloadAll forgets all three slots so they load again. The old slot becomes previousIndex for
	 * the turn effect, and a target outside 0..itemCount-1 returns right after that.
	 */
	@Override
	public void goToPage(int target, boolean reloadAll, int direction) {
		if (reloadAll) {
			int i = 0;
			while (i < 3) {
				this.pageIndexes[i] = -1;
				this.pageStates[i] = 0;
				i++;
			}
		}
		if (this.activeSlot > -1) {
			cancelPending();
		}
		this.previousIndex = this.activeSlot;
		if ((target < 0) || (target >= this.bookInfo.getItemCount())) {
			return;
		}
		this.readSession.onPageSelected(target);
		this.activeSlot = (target % 3);
		this.currentPage = target;
		// A slot holding this page is shown now if it is ready (state 1). In state 0 its load is
		// already queued, and PageCreateHandler will call showPage when it sees the waiting page.
		if ((this.pageViews[this.activeSlot].getPage() != null)
				&& (this.pageIndexes[this.activeSlot] == this.currentPage)) {

			switch (this.pageStates[this.activeSlot]) {
			case 0:
				setWaiting(this.currentPage, direction);
				showLoading();
				break;
			case 1:
				showPage(this.activeSlot, direction);
				break;
			default:
				break;
			}
		} else {
			setWaiting(this.currentPage, direction);
			showLoading();
			AppHost.executor.execute(new PageLoadTask(this));
		}
	}

	@Override
	public void bindReader(PageLoader reader) {
		this.readSession = reader;
		this.bookInfo = reader.getLayout();
		
		toolBar.setFileBaseName(reader.getFileBaseName());
		
		this.mode = reader.getMode();
		if(this.mode == 1){
			toolBar.setRecordButtonVisible(true);
		}
	}


	/**
	 * true plays the layout's background frame, if there is one, and records in autoFlip whether
	 * it exists; false stops the sound.
	 */
	@Override
	public void setAudioEnabled(boolean flag) {
		if (flag) {
			final FrameData background = this.readSession.getFrameData(this.readSession
					.getLayout().getFlags().getBackgroundFrameId());
			if (background != null) {
				this.autoFlip = true;
				this.soundManager.playDescriptor(background.getSource(),
						background.getStartOffset(), background.getLength(), true);
			} else {
				this.autoFlip = false;
			}
		} else {
			this.soundManager.stop();
		}
	}

	/**
	 * On the last page this cancels pending work, sets endReached and reports progress 1 to the
	 * activity; otherwise it turns forward with direction 0.
	 */
	@Override
	public void nextPage() {
		if(navigating) return;
		
		if (this.currentPage == this.bookInfo.getItemCount() - 1) {
			endReached = true;
			cancelPending();
			((ProgressListener) this.activity).onProgress(1);
		} else {
			navigating = true;
			this.currentPage += 1;
			goToPage(this.currentPage, false, 0);
		}
	}
	
	/**
	 * The page's playback starts in both cases when the view is a PlaybackCallback. true also
	 * replaces any pending turn with one that waits for the page's audio.
	 */
	public void resumeOrPause(boolean resume){
		if (resume) {
			if (this.pageHandler != null) {
				this.pageHandler.removeMessages(2);
			}
			scheduleAutoFlip(true, true);
		} 
		if (pageViews[activeSlot] instanceof PlaybackCallback) {
			((PlaybackCallback) pageViews[activeSlot]).start();
		}
	}

	/**
	 * Recycling the curl bitmaps also stops the curl. A pending message 1 means a curl turn was
	 * cut short, which curlInterrupted keeps for onResume.
	 */
	@Override
	public void pause() {
		this.paused = true;
		this.pageViews[this.activeSlot].clearAnimation();
		if (this.previousIndex > -1) {
			this.pageViews[this.previousIndex].clearAnimation();
		}
		if(this.curlView != null){
			this.curlView.recycleBitmaps();
		}
		this.pageViews[this.activeSlot].pauseItems();
		this.toolBar.stopRecording();
		pauseAudio();
		this.soundManager.pause();
		this.pageViews[this.activeSlot].clearAnimation();
		if (this.pageHandler != null) {
			if (this.pageHandler.hasMessages(1)) {
				this.curlInterrupted = true;
			}
			this.pageHandler.removeMessages(1);
			this.pageHandler.removeMessages(0);
			this.pageHandler.removeMessages(2);
		}
	}

	/**
	 * An interrupted curl with flipMode 1 gets its enter animation now, which posts a new message
	 * 0; with flipMode 0 it had already started. Types 1 and 8 schedule a turn without waiting for
	 * audio, and soundManager errors are ignored.
	 */
	@Override
	public void onResume() {
		this.paused = false;
		if (this.curlInterrupted) {
			this.curlInterrupted = false;
			if (this.curlFlipMode == 1) {
				playTurnAnimation(this.curlDirection);
			}
		}
		int curPageType = getCurrentPageType();
		if (this.pageHandler != null) {
			this.pageHandler.removeMessages(2);
		}
		this.pageViews[this.activeSlot].resumeItems();
		try {
			if (autoFlip) {
				if (this.setting.isAutoFlip()) {
					this.soundManager.resume();
				} else {
					this.soundManager.stop();
				}
			}
		} catch (Exception e) {
		}
		
		switch (curPageType) {
		case 3:
		case 4:
			resumeOrPause(false);
			break;
		case 1:
			scheduleAutoFlip(false, true);
			break;
		case 8:
			scheduleAutoFlip(false, true);
			break;
		case 2:
			if (mode == 0) {
				if (this.setting.isEnded()) {
					resumeOrPause(true);
				} else {
					pauseAudio();
					scheduleAutoFlip(true, true);
				}
			} 
			break;
		}
	}

	@Override
	public void cancelPending() {
		pageViews[activeSlot].clearAnimation();
		if (this.pageHandler != null) {
			this.pageHandler.removeMessages(1);
			this.pageHandler.removeMessages(0);
			this.pageHandler.removeMessages(2);
		}
		if(mode == 1){
			this.toolBar.stopRecording();
		}
		this.pageViews[this.activeSlot].suspendItems();
	}

	@Override
	public void prevPage() {
		if(navigating)  return;
		if (this.currentPage == 0) {
			cancelPending();
			((ProgressListener) this.activity).onProgress(0);
		} else {
			navigating = true;
			this.currentPage -= 1;
			goToPage(this.currentPage, false, 1);
		}
	}

	@Override
	public int getCurrentPage() {
		return this.currentPage;
	}

	@Override
	public BaseGameView getCurrentPageView() {
		return this.pageViews[this.activeSlot];
	}


	@Override
	public void onAnimationEnd(Animation anim) {
		finishTurn();
		anim.setAnimationListener(null);
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}

	public int getCurrentPageType() {
		return this.pageViews[this.activeSlot].getPageType();
	}

	@Override
	public PlayController getReadSetting() {
		return this.setting;
	}

	@Override
	public void onIdle() {
		if (this.setting.isFlipping()) {
			scheduleAutoFlip(false, true);
		}
	}

	/**
	 * Posts message 2, which calls nextPage if flipping is still on. Nothing is posted when
	 * flipping is off, or when objectCheck is set and the page has an active overlay. An earlier
	 * message 2 is not removed, so callers that replace a turn remove it first.
	 */
	@Override
	public void scheduleAutoFlip(boolean checkAudio, boolean objectCheck) {
		boolean allow = true;
		if (this.setting.isFlipping()) {
			if (objectCheck
					&& this.pageViews[this.activeSlot].isOverlayActive()) {
				allow = false;
			}
			if (allow) {
				int delayTime = 0;
				// Delay is autoTurnTime seconds plus, with checkAudio and a PlaybackCallback view,
				// the foreground audio duration. For example, 3 and 4200 give 7200 ms, while 255
				// with the same audio gives 4200.
				final int autoTurnTime = this.bookInfo.getFlags().getAutoTurnTime();
				// 255 means the page turns right after the audio, with no extra delay
				if (autoTurnTime != 255) {
					if ((checkAudio)
							&& ((this.pageViews[this.activeSlot] instanceof PlaybackCallback))) {
						delayTime = (((PlaybackCallback) this.pageViews[this.activeSlot])
								.getFgAudioDuration());
					}
					this.pageHandler.sendEmptyMessageDelayed(2,
							autoTurnTime * 1000 + delayTime);
				} else {
					if ((checkAudio)
							&& ((this.pageViews[this.activeSlot] instanceof PlaybackCallback))) {
						delayTime = ((PlaybackCallback) this.pageViews[this.activeSlot])
								.getFgAudioDuration();
					}
					this.pageHandler.sendEmptyMessageDelayed(2, delayTime);
				}
			}
		}
	}

	@Override
	public void onReset() {
	}

	@Override
	public boolean isCurrentPageBusy() {
		return getCurrentPageView().canFlip();
	}

	@Override
	public void pauseAudio() {
		if (this.pageViews[this.activeSlot] instanceof PlaybackCallback) {
			((PlaybackCallback) this.pageViews[this.activeSlot]).stop();
		}
	}

	@Override
	public void setReadSetting(PlayController mSetting) {
		this.setting = mSetting;
	}

	@Override
	public void refreshPage() {
		this.toolBar.relayoutControls();
		this.pageViews[this.activeSlot].reloadLayout();
		this.postInvalidate();
	}

	@Override
	public void stopAudio() {
		this.soundManager.pause();
	}

	@Override
	public void playAudio() {
		if(this.setting.isAutoFlip()){
			this.soundManager.resume();
		}
	}
	
	/**
	 * Marks page index of the game being played as won in the book's game grid (the
	 * BoolGridSetting that FCViewAct shows as checked rows).
	 */
	public void setGameSelectedMark(int index){
		final Setting gameSetting = this.readSession.getBookInfo();
		if (gameSetting instanceof BoolGridSetting) {
			((BoolGridSetting) gameSetting).mark(index);
		}
	}

	@Override
	public void setBackgroundSound(boolean flag) {
		setAudioEnabled(flag);
	}

	/**
	 * The reader settings changed: sound and auto flip follow them.
	 */
	@Override
	public void onSettingChanged() {
		checkAutoFlip();
	}

	@Override
	public void pausePlayback() {
		pause();
	}

	@Override
	public void resumePlayback() {
		onResume();
	}

	@Override
	public void pauseItems() {
		pause();
	}

	@Override
	public void resumeItems() {
		onResume();
	}

	/**
	 * A video started on the page: no auto flip and no background music while it plays.
	 */
	@Override
	public void onMediaStart() {
		if (this.pageHandler != null) {
			this.pageHandler.removeMessages(2);
		}
		stopAudio();
	}

	@Override
	public void onMediaStop() {
		playAudio();
	}

	/**
	 * When the page's video has ended the page may turn by itself again.
	 */
	@Override
	public void setPlaying(boolean playing, boolean checkAudio) {
		if (playing) {
			onMediaStart();
		} else {
			scheduleAutoFlip(checkAudio, false);
		}
	}

	/**
	 * The foreground audio of the page has ended: the page turns after the book's turn time.
	 */
	@Override
	public void onAudioFinished() {
		if (this.pageHandler != null) {
			this.pageHandler.removeMessages(2);
		}
		scheduleAutoFlip(false, true);
	}

	/**
	 * The curl of a page turn (exit animation 21) is drawn over the pages.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.curlView != null) {
			this.curlView.draw(canvas);
		}
	}

	/**
	 * Each postInvalidate leads to another draw and another call here, so the curl moves until its
	 * scroller ends or recycleBitmaps stops it.
	 */
	@Override
	public void computeScroll() {
		if (this.curlView != null && this.curlView.computeScroll()) {
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right,
			int bottom) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
