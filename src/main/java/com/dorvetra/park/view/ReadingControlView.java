/*
 * Builds a reading control panel from the fc_control layout, with buttons for game, language, read
 * mode, start reading and about, plus three popup lists for language, read mode and games.
 * Selections are written to the PageLoader settings and mirrored back into labels and button icons
 * by updateLanguage and updateReadMode. The start button picks an activity from the read mode and
 * the book's sleep or record availability, and launches it from the hosting Activity. A touch on
 * the panel hides the popups, and the click handlers play sound 0 through the AudioPlayer.
 */
package com.dorvetra.park.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalratec.core.ControlAction;
import cn.zalratec.core.LanguageItem;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.park.activity.SleepAct;
import com.dorvetra.park.adapter.LabelIconAdapter;
import com.dorvetra.park.adapter.ThumbnailListAdapter;
import com.dorvetra.player.PageLoader;
import com.dorvetra.ui.game.BookPageView;
import com.dorvetra.util.AudioPlayer;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ReadingControlView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener{

	private View contentView;
	private ImageView gameButton;
	private ImageView languageButton;
	private ImageView readModeButton;
	private ImageView startReadButton;
	private ImageView aboutButton;
	
	TextView readModeLabel;
	ListView readModeList;
	LabelIconAdapter readModeAdapter;
	/**
	 * Row icons for the read-mode list, in the same order as readModeNames and readModeValues.
	 */
	int[] readModeIcons={R.drawable.fc_control_img_readmode_normal,
			R.drawable.fc_control_img_readmode_record,
			R.drawable.fc_control_img_readmode_sleep};
	String[] readModeNames;
	/**
	 * Maps a read-mode row position to the mode value stored in settings.
	 */
	int[] readModeValues = {0,1,2}; 
	
	TextView languageLabel;
	ListView languageList;
	ThumbnailListAdapter languageAdapter;
	LanguageItem[] languages;
	
	ListView gameList;
	LabelIconAdapter gameAdapter;
	/**
	 * Empty at construction, so the game list starts with no rows.
	 */
	ArrayList gameItems = new ArrayList();
	ArrayList gameNames = new ArrayList();
	
	private Context context;

	private PageLoader settings;

	BookPageView bookPage;
	
	AudioPlayer tracker;

	public ReadingControlView(Context context, PageLoader settings, BookPageView bookPage,  AudioPlayer tracker) {
		super(context);
		this.context = context;
		this.settings = settings;
		this.bookPage = bookPage;
		this.tracker = tracker;
		// Loaded first because the read-mode adapter and updateReadMode index into it.
		readModeNames = context.getResources().getStringArray(R.array.readMode);
		// Inflation must come before initViews, which looks up every child through contentView.
		getControlView();
		initViews();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, layoutParams);
		// Lets a tap anywhere on the panel close an open popup.
		contentView.setOnTouchListener(this);
	}

	/**
	 * 1, 2 and 3 toggle the language, read-mode and game list respectively and hide the other two;
	 * any other value, such as -1, hides all three.
	 */
	private void setListViewVisible(int i) {
		if (i==1) {
			if (languageList.getVisibility() == View.VISIBLE) {
				languageList.setVisibility(View.INVISIBLE);
			}else {
				languageList.setVisibility(View.VISIBLE);
			}
			readModeList.setVisibility(View.INVISIBLE);
			gameList.setVisibility(View.INVISIBLE);
		}else if (i==2) {
			if (readModeList.getVisibility() == View.VISIBLE) {
				readModeList.setVisibility(View.INVISIBLE);
			}else {
				readModeList.setVisibility(View.VISIBLE);
			}
			languageList.setVisibility(View.INVISIBLE);
			gameList.setVisibility(View.INVISIBLE);
		}else if (i==3) {
			if (gameList.getVisibility() == View.VISIBLE) {
				gameList.setVisibility(View.INVISIBLE);
			}else {
				gameList.setVisibility(View.VISIBLE);
			}
			languageList.setVisibility(View.INVISIBLE);
			readModeList.setVisibility(View.INVISIBLE);
		}else {
			languageList.setVisibility(View.INVISIBLE);
			readModeList.setVisibility(View.INVISIBLE);
			gameList.setVisibility(View.INVISIBLE);
		}
	}
	
	public void initViews()
	{
		languages = settings.getLanguages();
		
		LanguageItem language = settings.getLanguage(settings.getLanguageIndex());

		gameButton = (ImageView) contentView.findViewById(R.id.fc_control_img_game);
		languageButton = (ImageView) contentView.findViewById(R.id.fc_control_img_language);
		readModeButton = (ImageView) contentView.findViewById(R.id.fc_control_img_read_mode);
		startReadButton = (ImageView) contentView.findViewById(R.id.fc_control_img_startRead);
		
		// An icon id of 0 keeps the layout's default image here; updateLanguage below sets the
		// icon regardless.
		if( language.getIconId() != 0 ) languageButton.setImageBitmap(settings.getIconBitmap(language.getIconId()));
		gameButton.setOnClickListener(this);
		languageButton.setOnClickListener(this);
		readModeButton.setOnClickListener(this);
		startReadButton.setOnClickListener(this);
		
		aboutButton = (ImageView) contentView.findViewById(R.id.fc_control_img_about);
		aboutButton.setOnClickListener(this);
		
		readModeLabel = (TextView) contentView.findViewById(R.id.fc_control_tv_readMode);
		readModeList = (ListView) contentView.findViewById(R.id.fc_control_lv_readMode);
		readModeList.setDivider(null);
		readModeAdapter = new LabelIconAdapter(context, R.layout.fc_control_lv_item,readModeIcons, readModeNames);
		readModeList.setAdapter(readModeAdapter);
		readModeList.setFadingEdgeLength(0);
		readModeList.setCacheColorHint(0);
		readModeList.setOnItemClickListener(this);
		
		languageLabel = (TextView) contentView.findViewById(R.id.fc_control_tv_language);
		languageLabel.setText(settings.getCurrentLanguage().getName());
		
		languageList = (ListView) contentView.findViewById(R.id.fc_control_lv_language);
		languageList.setDivider(null);
		languageAdapter = new ThumbnailListAdapter(context, R.layout.fc_control_lv_item, languages);
		languageList.setAdapter(languageAdapter);
		languageList.setFadingEdgeLength(0);
		languageList.setCacheColorHint(0);
		languageList.setOnItemClickListener(this);
		
		gameList = (ListView) contentView.findViewById(R.id.fc_control_lv_game);
		gameAdapter = new LabelIconAdapter(context, R.layout.fc_control_lv_item, gameItems, gameNames);
		gameList.setAdapter(gameAdapter);
		gameList.setFadingEdgeLength(0);
		gameList.setCacheColorHint(0);
		gameList.setOnItemClickListener(this);
		
		readModeList.setDivider(null);
		readModeList.setDivider(null);
		
		// Syncs labels, icons and lists with the current settings once every view exists.
		updateLanguage();
		updateReadMode();
	}

	public void updateReadMode() {
			// Modes 1 and 2 have their own label and icon; every other value shows mode 0.
			if (settings.getReadMode()==1) {
				readModeLabel.setText(readModeNames[1]);
				readModeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fc_control_img_readmode_record));
			}else if (settings.getReadMode() == 2) {
				readModeLabel.setText(readModeNames[2]);
				readModeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fc_control_img_readmode_sleep));
			}else{
				readModeLabel.setText(readModeNames[0]);
				readModeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.fc_control_img_readmode_normal));
			}
			// Setting the adapter again rebuilds the list rows.
			readModeList.setAdapter(readModeAdapter);
	}

	public void updateLanguage()
	{
		languageLabel.setText(settings.getCurrentLanguage().getName());
		languageButton.setImageBitmap(settings.getIconBitmap(settings.getCurrentLanguage().getIconId()));
		// postInvalidate asks for a redraw of the book page without requiring the UI thread.
		if(bookPage != null)
			bookPage.postInvalidate();
		languageList.setAdapter(languageAdapter);
	}
	public void getControlView() {
		// Inflates only once; later calls keep the existing view.
		if (null==contentView) {
			contentView = View.inflate(context, R.layout.fc_control, null);
		}
	}
	@Override
	public void onClick(View view) {
		// Every click on these buttons plays sound 0 before acting.
		tracker.playSound(0);
		switch(view.getId())
		{
		case R.id.fc_control_img_game:
			Toast.makeText(context, R.string.fc_no_game, Toast.LENGTH_SHORT).show();
			break;
		case R.id.fc_control_img_language:
			setListViewVisible(1);
			break;
		case R.id.fc_control_img_read_mode:
			setListViewVisible(2);
			break;
		case R.id.fc_control_img_startRead:
			// Records the start action, stops the book page and closes popups before leaving the
			// page.
			settings.setControlAction(ControlAction.START);
			bookPage.stop();
			setListViewVisible(-1);
			Class destClass = null;
			// Sleep mode needs the book's sleep info to be available, and record mode needs record
			// state 1. If the check fails, a toast is shown and nothing launches. Normal mode
			// always opens ReadingAct.
			if (settings.getReadMode() == 2) {
				if (settings.getBookInfo().getSleepInfo().isAvailable()) {
					destClass = SleepAct.class;
				}else {
					Toast.makeText(context, R.string.fc_no_sleep, Toast.LENGTH_SHORT).show();
				}
			}else if (settings.getReadMode() == 1) {
				if (settings.getBookInfo().getRecordInfo().getState() == 1) {
					destClass = ReadingAct.class;
				}else {
					Toast.makeText(context, R.string.fc_no_record, Toast.LENGTH_SHORT).show();
				}
			}else {
				destClass = ReadingAct.class;
			}
			
			if (null != destClass) {
				// The context must be an Activity for these casts; the result request code is 0
				// and a right-to-left slide transition is applied.
				Intent startIntent = new Intent(context, destClass);
				((Activity)context).startActivityForResult(startIntent, 0);
				((Activity)context).overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		tracker.playSound(0);

		// Only the language and read-mode lists have cases; a game-list tap just plays the sound.
		switch(parent.getId())
		{
		case R.id.fc_control_lv_language:
			// List position 0 corresponds to language index 1 in settings.
			settings.setLanguage(position + 1);
			updateLanguage();
			// The page is reset to position 0 and its text and page are reloaded for the new
			// language.
			if(bookPage != null)
			{
				bookPage.stop();
				bookPage.reset();
				bookPage.setPosition(0);
				bookPage.refreshText();
				bookPage.refreshPage();
				bookPage.postInvalidate();
			}
			languageList.setVisibility(View.INVISIBLE);
			break;
		case R.id.fc_control_lv_readMode:
			// readModeValues turns the row position into the stored mode, so row 2 selects mode 2.
			settings.setReadMode(readModeValues[position]);
			updateReadMode();
			readModeList.setVisibility(View.INVISIBLE);
			break;
		}
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		setListViewVisible(-1);
		// Returning false leaves the event unconsumed, so other handlers still receive it.
		return false;
	}
	
}
