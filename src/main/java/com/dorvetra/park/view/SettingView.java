/*
 * Reading-settings panel inflated from R.layout.set, holding four image toggles. Each toggle's
 * initial look comes from one PageLoader getter and is changed through a PageLoader setter. A
 * toggle's current state lives in its view tag string. onClick reads the tag to choose a
 * direction, swaps the background selector, shows a toast, writes the setting and stores the
 * opposite tag. Sound and flip changes notify the AppContext through onSettingChanged. After any
 * click the panel hides itself and, outside reading mode, asks the ReadingAct context to show its
 * controls.
 */
package com.dorvetra.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.player.AppContext;
import com.dorvetra.player.PageLoader;
import com.dorvetra.player.PlayController;
import com.dorvetra.util.AudioPlayer;

//阅读设置控件
public class SettingView extends LinearLayout implements View.OnClickListener, PlayController {
	/**
	 * onClick casts this to ReadingAct whenever readingMode is false, so the panel needs an
	 * activity of that type as its context.
	 */
	Context context;
	private ImageView soundImage;// 朗读声音
	private ImageView flipImage;// 翻页方式（自动/手动）
	private ImageView voiceImage;// 背景声音播放
	private ImageView loopImage;// 播放所有页面后是否循环播放
	boolean readingMode = false;
	private PageLoader settings;
	private AppContext controller;
	
	public SettingView(Context context, AppContext controller, PageLoader settings){
		super(context);
		this.context = context;
		this.controller = controller;
		this.settings = settings;
		controller.setReadSetting(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View view = View.inflate(context, R.layout.set, null);
		bindViews(view);
		// isAutoFlip reads settings.isFinished(), the same flag the background-voice toggle starts
		// from, so audio is resumed when that flag is set.
		if(isAutoFlip()){
			AudioPlayer.getInstance().resume();
		}
		addView(view, lp);
	}
	
	/**
	 * This constructor sets none of the fields and adds no child view.
	 */
	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//显示提示
	private void showToast(int resId){
		// The empty text is replaced by the string resource before the toast is shown.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setText(resId);
		toast.show();
	}
	
	//绑定控件
	public void bindViews(View view ){
		soundImage = (ImageView) view.findViewById(R.id.mainset_img_sound);
		soundImage.setOnClickListener(this);
		// The sound toggle starts from isPaused: the open-style selector is paired with tag
		// "slient" and the closed one with "narrator", matching the pairs onClick writes.
		if(settings.isPaused()){
			soundImage.setBackgroundResource(R.drawable.main_set_sound_selector);
			soundImage.setTag("slient");
		}else{
			soundImage.setBackgroundResource(R.drawable.main_set_sound_close_selector);
			soundImage.setTag("narrator");
		}
		// View types 4, 7, 5 and 2 hide the sound toggle; for these types and type 1, when not yet
		// ready, playing is set to whether the audio state differs from 255. This runs before the
		// loop toggle reads isPlaying below, so its initial state reflects the value set here.
		int vt = settings.getBook().getContentBlock().getViewType();
		if(vt == 4
				|| vt == 7
				|| vt == 5
				|| vt == 2){
			this.soundImage.setVisibility(View.GONE);
			if(!settings.isReady())settings.setPlaying(settings.getBook().getAudioInfo().getState() != 255);
		}
		else if(vt == 1 && !settings.isReady())settings.setPlaying(settings.getBook().getAudioInfo().getState() == 255 ? false : true);
		
		flipImage = (ImageView) view.findViewById(R.id.mainset_img_flip);
		flipImage.setOnClickListener(this);
		// The flip toggle's initial state comes from isLoaded; tag "hand" goes with the auto
		// selector.
		if(settings.isLoaded()){
			flipImage.setBackgroundResource(R.drawable.main_set_flip_auto_selector);
			flipImage.setTag("hand");
		}else{
			flipImage.setBackgroundResource(R.drawable.main_set_flip_hand_selector);
			flipImage.setTag("auto");
		}
		
		voiceImage = (ImageView) view.findViewById(R.id.mainset_img_bg_voice);
		voiceImage.setOnClickListener(this);
		// The background-voice toggle's initial state comes from isFinished.
		if(settings.isFinished()){
			voiceImage.setTag("close");
			voiceImage.setBackgroundResource(R.drawable.main_set_voice_open_selector);
		}else{
			voiceImage.setTag("open");
			voiceImage.setBackgroundResource(R.drawable.main_set_voice_close_selector);
		}
		
		loopImage = (ImageView) view.findViewById(R.id.mainset_img_loopplay);
		loopImage.setOnClickListener(this);
		// The loop toggle's initial state comes from isPlaying.
		if(settings.isPlaying()){
			loopImage.setTag("nonloop");
			loopImage.setBackgroundResource(R.drawable.main_set_play_loop_selector);
		}else{
			loopImage.setTag("loop");
			loopImage.setBackgroundResource(R.drawable.main_set_play_nonloop_selector);
		}
	}

	public void setReadingMode(boolean readingMode) {
		this.readingMode = readingMode;
	}

	//翻页方式检测（自动)
	@Override
	public boolean isFlipping() {
		// Returns the flag that chose the flip toggle's initial state.
		return settings.isLoaded();
	}

	//背景声音检测
	@Override
	public boolean isAutoFlip() {
		return settings.isFinished();
	}

	//朗读声音检测
	@Override
	public boolean isEnded() {
		return settings.isPaused();
	}

	//设置翻页方式
	@Override
	public void setAutoFlip(boolean flipping) {
		// Same effect as a click on the flip toggle, but the direction comes from the argument
		// rather than the current tag.
		if(flipping){
			showToast(R.string.main_op_flip_auto);
			flipImage.setBackgroundResource(R.drawable.main_set_flip_auto_selector);
			settings.setPlaying(true);
			this.flipImage.setTag("hand");
		}else{
			showToast(R.string.main_op_flip_hand);
			flipImage.setBackgroundResource(R.drawable.main_set_flip_hand_selector);
			settings.setPlaying(false);
			this.flipImage.setTag("auto");
		}
		controller.onSettingChanged();
	}

	//设置朗读声音
	public void setVoiceOpen(boolean open) {
		// Same effect as a click on the sound toggle, with the direction taken from the argument.
		if(open){
			showToast(R.string.main_op_open);
			soundImage.setBackgroundResource(R.drawable.main_set_sound_selector);
			this.soundImage.setTag("slient");
			settings.setAutoPlay(true);
		}else{
			settings.setAutoPlay(false);
			showToast(R.string.main_op_close);
			soundImage.setBackgroundResource(R.drawable.main_set_sound_close_selector);
			this.soundImage.setTag("narrator");
		}
		controller.onSettingChanged();
	}

	//设置按钮监听器
	@Override
	public void onClick(View v) {
		// The button sound plays on every click, including ids that no case matches.
		AudioPlayer.getInstance().playSound(0);//按钮音效
		switch (v.getId()) {
		case R.id.mainset_img_sound:// 朗读声音
			// Tags are assigned in bindViews, so clicks arrive only after it has run; each branch
			// writes the tag that the opposite branch tests.
			if (v.getTag().equals("narrator")) {
				showToast(R.string.main_op_open);
				v.setBackgroundResource(R.drawable.main_set_sound_selector);
				v.setTag("slient");
				settings.setAutoPlay(true);
			} else {
				settings.setAutoPlay(false);
				showToast(R.string.main_op_close);
				v.setBackgroundResource(R.drawable.main_set_sound_close_selector);
				v.setTag("narrator");
			}
			controller.onSettingChanged();
			break;
		case R.id.mainset_img_flip:// 翻页方式（自动/手动）
			if(v.getTag().equals("auto")){
				showToast(R.string.main_op_flip_auto);
				v.setBackgroundResource(R.drawable.main_set_flip_auto_selector);
				settings.setPlaying(true);
				v.setTag("hand");
			}else{
				showToast(R.string.main_op_flip_hand);
				v.setBackgroundResource(R.drawable.main_set_flip_hand_selector);
				settings.setPlaying(false);
				v.setTag("auto");
			}
			controller.onSettingChanged();
			break;
		case R.id.mainset_img_bg_voice:// 背景声音播放
			if (v.getTag().equals("open")) {
				showToast(R.string.main_op_bg_open);
				v.setBackgroundResource(R.drawable.main_set_voice_open_selector);
				// The background toggle tells the controller directly and sets looping, but does
				// not call onSettingChanged; the loop toggle below calls neither.
				controller.setBackgroundSound(true);
				settings.setLooping(true);
				v.setTag("close");
			} else {
				showToast(R.string.main_op_bg_close);
				v.setBackgroundResource(R.drawable.main_set_voice_close_selector);
				controller.setBackgroundSound(false);
				settings.setLooping(false);
				v.setTag("open");
			}
			break;
		case R.id.mainset_img_loopplay:// 播放所有页面后是否循环播放
			if(v.getTag().equals("loop")){
				showToast(R.string.main_op_play_loop);
				v.setBackgroundResource(R.drawable.main_set_play_loop_selector);
				settings.setShowHint(true);
				v.setTag("nonloop");
			}else{
				showToast(R.string.main_op_play_nonloop);
				v.setBackgroundResource(R.drawable.main_set_play_nonloop_selector);
				settings.setShowHint(false);
				v.setTag("loop");
			}
			break;
		default:
			break;
		}
		// Runs after every click; outside reading mode the context must be a ReadingAct, then the
		// panel hides itself.
		if(!readingMode)((ReadingAct)context).showControls();
		setVisibility(View.GONE);
	}
}
