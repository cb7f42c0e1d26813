/*
 * Plays one audio clip taken from a byte range of a frame-data file for a page cell, and fires the
 * cell's timed page events alongside playback. applyLayout creates and prepares the MediaPlayer,
 * so start calls have no player to act on before it runs. playState is −1 initially and after
 * detach, 0 after startFlip, 1 after a pause, and 2 after a stop or completion. The player is
 * re-prepared in states −1 and 2. Each start or resume rebuilds an event schedule from the current
 * position and runs it on a Timer; detach, onRecycle and recycle stop, release and close in turn.
 */
package com.dorvetra.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Message;
import android.util.SparseArray;

import java.io.IOException;
import java.util.Timer;

import cn.a.a.util.PageEvent;
import cn.a.a.io.FrameData;
import cn.lorronia.format.record.BaseRecord;
import cn.lorronia.format.record.CellInfo2;
import com.dorvetra.player.AppContext;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.AudioSeekBarView;
import com.dorvetra.ui.game.BaseGameView;
import com.dorvetra.util.ScreenLayout;

@SuppressLint("ViewConstructor")
public class AudioController extends GameCell implements OnCompletionListener,CheckableCell{
	
	private MediaPlayer player;
	private FrameData dataSource;
	private CellInfo2 item2;
	private AppContext reader;
	final BaseGameView gameView;
	private Timer timer = null;
	int playState = -1;
	private boolean silent = false;
	/**
	 * The cell's last column, passed as the first argument of every reportAction call.
	 */
	int  itemId;

	public AudioController(Context context, BaseGameView parent, BaseRecord items,ScreenLayout sl,PageLoader loader) {
		super(context,parent,items,sl);
		gameView = parent;
		item2 = (CellInfo2) items;
		dataSource = loader.getFrameData(item2.getRowIndex());
		itemId = item2.getLastColumn();
	}

	/**
	 * Keys are event times in ms and values are delays since the previous kept event. Events
	 * before from, or not later than the last kept one, are dropped, though the first event may
	 * coincide with from. Example with from = 1000 and times [500, 1500, 1500, 3000]: 500 is
	 * skipped, 1500 gives delay 500, the repeated 1500 is skipped, and 3000 gives 1500. The result
	 * is {1500: 500, 3000: 1500}.
	 */
	private SparseArray buildSchedule(int from) {
		SparseArray sa = new SparseArray();
		PageEvent[] events = item.getCellRecords();
		int lastEventTime = from;
		int curEventTime;
		for(PageEvent pe : events) {
			curEventTime = pe.getTimePoint();
			if(sa.size() == 0) {
				if(curEventTime >= lastEventTime) {
					sa.put(curEventTime, curEventTime - lastEventTime);
				} else {
					curEventTime = lastEventTime;
				}
			} else if( curEventTime > lastEventTime) {
				sa.put(curEventTime, curEventTime - lastEventTime);
			} else {
				curEventTime = lastEventTime;
			}
			lastEventTime = curEventTime;
		}
		return sa;
	}
	
	/**
	 * Starts a new Timer whose task fires after the first delay. It does not cancel an earlier
	 * timer, so callers cancel it first.
	 */
	private void scheduleTimer(SparseArray sa) {
		if(sa.size() > 0) {
			timer = new Timer();
			timer.schedule(new QueueFlushTask(this, sa), ((Integer) sa.valueAt(0)).intValue());
		}
	}
	
	@Override
	public void resumeFlip() {
		if(playState == 1) {
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
			try {
				if(player != null) {
					SparseArray sa = buildSchedule(player.getCurrentPosition());
					player.start();
					if(sa.size() > 0) {
						scheduleTimer(sa);
					}
				}
			} catch(Exception e) {
			}
		}
	}

	public void setReader(AppContext reader) {
		this.reader = reader;
	}

	@Override
	public void startFlip(boolean recordListening) {
		// A silent controller returns before notifying the view or changing playState.
		if(silent) {
			return;
		}
		gameView.notifyState(item.getFirstColumn(), item.getLastColumn(), 2);
		if(player != null) {
			boolean playing = false;
			try {
				// isPlaying throws in some player states, which is treated here as not playing.
				// When already playing, only playState is set.
				playing = player.isPlaying();
			} catch (IllegalStateException e1) {
			}
			if(!playing) {
				if(timer != null) {
					timer.cancel();
					timer = null;
				}
				// A stopped or never-played player must go through reset and prepare before start
				// can run.
				if(playState == -1 || playState == 2) {
					try {
						player.reset();
						player.setDataSource(dataSource.getFileDescriptor(), dataSource.getOffset(), dataSource.getLength());
						player.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				int from = player.getCurrentPosition();
				// Action 5 is reported only when playback begins within 10 ms of the clip's start.
				if(recordListening && from < 10) {
					gameView.reportAction(itemId, 5);
				}
				SparseArray sa = buildSchedule(from);
				player.start();
				if(sa.size() > 0) {
					scheduleTimer(sa);
				}
			}
		}
		playState = 0;
	}
	
	@Override
	public void toggleFlip() {
		if(player != null) {
			boolean playing = false;
			try {
				playing = player.isPlaying();
			} catch (IllegalStateException e1) {
			}
			if(playing) {
				this.pauseFlip(true);
			} else {
				this.startFlip(true);
			}
		}
	}

	@Override
	public void pauseFlip(boolean record) {
		try {
			if(player != null) {
				if(player.isPlaying()) {
					player.pause();
					playState = 1;
					if(record) {
						gameView.reportAction(itemId, 6);
					}
				}
			}
		} catch (IllegalStateException e) {
		}
	}

	@Override
	public void applyLayout() {
		super.applyLayout();
		player = new MediaPlayer();
		try {
			player.setDataSource(dataSource.getFileDescriptor(), dataSource.getOffset(), dataSource.getLength());
			player.setOnCompletionListener(this);
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(item2.getDataRecord().isLoop()) {
			player.setLooping(true);
		}
	}

	@Override
	public void resetFlip(boolean record) {
		if(player != null) {
			boolean playing = false;
			try {
				playing = player.isPlaying();
			} catch (IllegalStateException e) {
			}
			if(playing || playState == 1) {
				player.stop();
				if(record) {
					gameView.reportAction(itemId, 7);
				}
				playState = 2;
			}
		}
	}

	@Override
	public void attachListeners() {
		if(reader == null) {
			if(item2.getDataRecord().isAutoTurn()) {
				Message msg = new Message();
				msg.what = 17;
				msg.arg1 = this.getmBaseItem().getLastColumn();
				msg.arg2 = 1;
				gameView.handler.sendMessageDelayed(msg, ((CellInfo2)this.getmBaseItem()).getColumnIndex());
			}
		} else if(reader.getSetting().isAutoFlip()) {
			Message msg = new Message();
			msg.what = 17;
			msg.arg1 = this.getmBaseItem().getLastColumn();
			msg.arg2 = 1;
			gameView.handler.sendMessageDelayed(msg, ((CellInfo2)this.getmBaseItem()).getColumnIndex());
		}
		super.attachListeners();
	}

	@Override
	public void detachListeners() {
		try {
			// The completion listener is removed before stopping, and the state returns to −1 so
			// the next start prepares again.
			if(player != null && player.isPlaying()) {
				player.setOnCompletionListener(null);
				player.stop();
			}
		} catch (IllegalStateException e) {
		}
		playState = -1;
		super.detachListeners();
	}

	@Override
	public void onRecycle() {
		if(player != null) {
			player.release();
			player = null;
		}
		super.onRecycle();
	}

	@Override
	public void recycle() {
		super.recycle();
		if(dataSource != null) {
			dataSource.close();
		}
	}

	/**
	 * Re-prepares in states −1 and 2 so getDuration can be read. Returns 0 when no player exists.
	 */
	public int getDuration() {
		int duration = 0;
		if(player != null) {
			if(playState == -1 || playState == 2) {
				try {
					player.reset();
					player.setDataSource(dataSource.getFileDescriptor(), dataSource.getOffset(), dataSource.getLength());
					player.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			duration = player.getDuration();
		}
		return duration;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AppContext host = reader;
		playState = 2;
		try {
			player.stop();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if(host != null && gameView instanceof AudioSeekBarView) {
			((AudioSeekBarView)gameView).dismissSeekBar();
			host.onAudioFinished();
		}
		gameView.reportAction(itemId, 7);
	}
	
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * An inactive controller stops and no longer starts (page action 31).
	 */
	public void setActive(boolean active) {
		setSilent(!active);
		if (!active) {
			resetFlip(false);
		}
	}

	void scheduleQueue(SparseArray sa) {
		scheduleTimer(sa);
	}
	
}
