/*
 * Overlay of playback controls driving a MediaPlayerControl. setAnchorView inflates the layout,
 * and bindControls wires up the play button, back and title, seek bar and time text, then creates
 * the side card helper. The showing flag tracks visibility. showWithTimeout makes the view
 * visible, starts the progress tick (message 2) and queues a hide (message 1) after the timeout;
 * PlaybackHandler handles both messages. Key, touch and trackball input toggles playback, hides
 * the controls or re-arms the timeout. SeekListener seeks through the shared player while the
 * dragging flag stops the tick from moving the thumb.
 */
package com.dorvetra.cinema.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.ui.RightCardView;
import com.dorvetra.ui.overclass.VideoControls;
import com.dorvetra.util.AppManager;

import java.util.Formatter;
import java.util.Locale;

public class MediaControllerView extends FrameLayout implements VideoControls{

	/**
	 * Keeps the activity for inflating, finishing and scaling; the controls are built later by
	 * setAnchorView.
	 */
	public MediaControllerView(Activity activity, boolean useFastForward) {
		super(activity);
		this.activity = activity;
	}
	/**
	 * Saves type and code in pendingType and pendingUrl, which bindControls replays into the card
	 * helper once it exists.
	 */
	public MediaControllerView(Activity activity, int type, String code) {
		this(activity, true);
		this.pendingType = type;
		this.pendingUrl = code;
		if(helper != null){
			Resource item = new ControllerEntry(this, type);
			item.setCode(code);
			helper.bind(item, true, (type != 98), false);
		}
	}
	

    /**
     * Set by setMediaPlayer; read by the tick, key handling, play icon and SeekListener.
     */
    MediaController.MediaPlayerControl  player;
    Activity            activity;
    private View        controlView;
    private SeekBar     seekBar;
    TextView      timeView;
    StringBuilder   formatBuilder;
    Formatter       formatter;
    ImageView       backButton;
    private TextView      titleView;
    View.OnClickListener backListener;
    /**
     * showing mirrors this view's visibility; dragging is true while the seek thumb is held and
     * blocks progress updates.
     */
    boolean  showing, dragging;
    private ImageView     playButton;
    private String        name    = null;
    private RightCardView helper;
    /**
     * -1 and null mean no card binding is waiting.
     */
    private int pendingType = -1;
    private String pendingUrl = null;
    /**
     * Each helper is created per controller and holds a back reference to it.
     */
    Handler handler = new PlaybackHandler(this);
    private OnClickListener playClick = new PlayClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekListener(this);
    
    /**
     * Looks up each control by id and skips any the layout lacks; the same touch listener serves
     * both bars, and one back listener serves the back button and the title.
     */
    private void bindControls(View view){
    	TouchShowListener listener2 = new TouchShowListener(this);
        view.findViewById(R.id.xingcinema_ctrl_top).setOnTouchListener(listener2);
        view.findViewById(R.id.xingcinema_ctrl_bottom).setOnTouchListener(listener2);

        playButton = (ImageView) view.findViewById(R.id.xingcinema_ctrl_playctrl);
        if(playButton != null){
            playButton.requestFocus();
            playButton.setOnClickListener(playClick);
        }

        backButton = (ImageView) view.findViewById(R.id.xingcinema_ctrl_back);
        BackClickListener listener3 = new BackClickListener(this);
        if(backButton != null){
            backButton.setOnClickListener(listener3);
        }

        titleView = (TextView) view.findViewById(R.id.xingcinema_ctrl_title);
        if(titleView != null){
            if(name != null){
                titleView.setText(name);
            }
            titleView.setOnClickListener(listener3);
        }
        
        seekBar = (SeekBar) view.findViewById(R.id.xingcinema_ctrl_seekbar);
        if(seekBar != null){
            if(seekBar instanceof SeekBar){
                SeekBar seeker = (SeekBar) seekBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // Progress runs from 0 to 1000, so updateProgress maps a position to thousandths of
            // the duration and SeekListener maps it back.
            seekBar.setMax(1000);
        }
        timeView = (TextView) view.findViewById(R.id.xingcinema_ctrl_time);
        formatBuilder = new StringBuilder();
        // formatter appends into formatBuilder; formatTime clears the builder first so each call
        // returns only its own text.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        
        // Card helper scaled by the app's uniform scale; the inflated root is cast to
        // RelativeLayout, so the layout's root must be one.
        helper = RightCardView.create(activity, (RelativeLayout)controlView, AppManager.getUniformScale(activity), new ControllerVisibilityCallback(this));
		// Replays the constructor's request; type 98 passes false as the third argument, all other
		// types pass true.
		if(pendingType != -1 && pendingUrl != null){
			Resource item = new ControllerFallbackEntry(this, pendingType);
			item.setCode(pendingUrl);
			helper.bind(item, true, (pendingType != 98), false);
		}
    }
    
    /**
     * Example: 3725000 ms is 3725 s, which gives 1:02:05; 65000 ms has zero hours and gives 01:05.
     */
    final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return (hours > 0) ? formatter.format("%d:%02d:%02d", new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString() : formatter.format("%02d:%02d", new Object[] { Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString();
    }

    /**
     * Returns the position in ms, or 0 with nothing updated when there is no player or the thumb
     * is being dragged.
     */
    final int updateProgress() {
        int pos = 0;
        if(player != null && !dragging) {
            pos = player.getCurrentPosition();
            int i = player.getDuration();
            if(seekBar != null) {
                // A duration that is not positive skips the main bar and avoids dividing by zero;
                // long math keeps 1000 * pos from overflowing, e.g. 30000 of 120000 ms gives 250.
                if(i > 0) {
                    long l = 1000L * pos / i;
                    seekBar.setProgress((int) l);
                }
                int j = player.getBufferPercentage();
                // A buffer percentage of 0 to 100, times 10, fits the 0 to 1000 scale.
                seekBar.setSecondaryProgress(j * 10);
            }
            
            if(timeView != null) {
                timeView.setText((new StringBuilder(String.valueOf(formatTime(pos)))).append("/").append(formatTime(i)).toString());
            }
        }
        return pos;
    }

    /**
     * Does nothing until the layout is inflated; after that it reads player, shows pause while
     * playing and play otherwise.
     */
    final void updatePlayIcon() {
        if(controlView == null || playButton == null) {
            return;
        }
        if(player.isPlaying()){
            playButton.setImageResource(R.drawable.video_pause_selector);
        }else{
            playButton.setImageResource(R.drawable.video_play_selector);
        }
    }

    final void togglePlayback() {
        if(player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayIcon();
    }
	
	protected View createControlView(){
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controlView = inflate.inflate(R.layout.xingcinema_layout_ctrl, null);
        bindControls(controlView);
		return controlView;
	}
	

	/**
	 * Removes any queued hide first so the new timeout replaces the old one; only the first show
	 * refreshes progress and focuses play.
	 */
	@Override
	public void showWithTimeout(int timeout) {
		int i = 2;
		handler.removeMessages(1);
        if(!showing){
			updateProgress();
			if(playButton != null){
				playButton.requestFocus();
			}
			setVisibility(View.VISIBLE);
			showing = true;
		}
        updatePlayIcon();
        // Each call kicks the tick; PlaybackHandler keeps it going only while the controls are
        // shown and playing.
        handler.sendEmptyMessage(i);
        Message msg = handler.obtainMessage(1);
        // A timeout of 0 queues no hide, so the controls stay up until hide is called.
        if(timeout != 0){
            handler.sendMessageDelayed(msg, timeout);
        }
	}

	@Override
	public void show() {
		showWithTimeout(5000);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Stops the tick before hiding; a hide message still queued later finds showing false and
	 * returns at once.
	 */
	@Override
	public void hide() {
		if(!showing){
			return;
		}
		try{
			handler.removeMessages(2);
			setVisibility(View.GONE);
		}catch (IllegalArgumentException e) {
		}
		showing = false;
	}

	/**
	 * Play/pause keys toggle, play and stop/pause keys act only when they change the state, volume
	 * and camera keys pass through without re-arming the timeout, and back and menu hide; any
	 * other key re-arms the timeout and goes to the children.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only the first down press acts, so key repeats and key-ups do not toggle twice.
		boolean first = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
		boolean process = true;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
			if (first) {
				togglePlayback();
				showWithTimeout(5000);
				if (playButton != null) {
					playButton.requestFocus();
				}
			}
			process = true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (first && !player.isPlaying()) {
				player.start();
				updatePlayIcon();
				showWithTimeout(5000);
			}
			process = true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (first && player.isPlaying()) {
				player.pause();
				updatePlayIcon();
				showWithTimeout(5000);
			}
			process = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
			process = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			if (first) {
				hide();
			}
			process = true;
		} else {
			showWithTimeout(5000);
			process = super.dispatchKeyEvent(event);
		}
		return process;
	}

	@Override
	public void onFinishInflate() {
		if(controlView != null){
			bindControls(controlView);
		}
	}

	/**
	 * Only ACTION_DOWN toggles visibility; returning true for it claims the gesture, and the later
	 * events of that gesture report unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(isShowing()) {
                hide();
            } else {
                show();
            }
            processed = true;
        }
        return processed;
	}

	/**
	 * Any trackball motion keeps the controls up for five more seconds but leaves the event
	 * unhandled.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		showWithTimeout(5000);
        return false;
	}

	/**
	 * Each call discards the current children and inflates a new control layout, which re-runs
	 * bindControls and creates a new card helper.
	 */
	@Override
	public void setAnchorView(View parent) {
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = createControlView();
        addView(v, layout);
	}

	public void setBackListener(OnClickListener listener){
		backListener = listener;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
        if(playButton != null) {
            playButton.setEnabled(enabled);
        }
        if(seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
	}

	@Override
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		this.player = player;
		// Syncs the icon at once; after setAnchorView this reads player.isPlaying.
		updatePlayIcon();
	}

	/**
	 * Also stores the name so bindControls can apply it to a title view created later.
	 */
	public void setName(String name) {
		if(titleView != null){
			titleView.setText(name);
		}
		this.name = name;
	}

}
