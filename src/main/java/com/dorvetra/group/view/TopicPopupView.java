/*
 * Bottom-anchored action sheet over a dimmed full-screen backdrop, whose children are placed only
 * by explicit layout() calls. buildViews creates the backdrop and six equal rows stacked upwards
 * from the bottom edge, all hidden; show2 reveals the backdrop with the camera (id 2), album (id
 * 3) and cancel (id 1) rows. onClick closes the sheet for the backdrop (id 0) or cancel and passes
 * any other id to ReplyEditCallback.onProgress. dismiss hides what show2 showed, and relayout
 * re-stacks everything against a new height.
 */
package com.dorvetra.group.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.util.AppManager;

public class TopicPopupView extends ViewGroup implements View.OnClickListener {
	
	/**
	 * 1 while the sheet opened by show2 is showing and 0 otherwise; dismiss relies on it to report
	 * whether anything was hidden.
	 */
	private int popupState = 0;
	
	private StyledButtonView overlayView;
	private StyledButtonView albumItem;
	private StyledButtonView cameraItem;
	private StyledButtonView cancelButton;
	private StyledButtonView firstItem;
	private StyledButtonView secondItem;
	private StyledButtonView thirdItem;
	
	private int screenWidth, screenHeight;
	float density;
	
	private ReplyEditCallback listener;
	
	public TopicPopupView(Activity context) {
		// The view is built on the application context, while the Activity is used only to read
		// screen size and scale.
		super(context.getApplicationContext());
		Activity activity = context;
		screenWidth = AppManager.getScreenWidth(activity);
		screenHeight = AppManager.getScreenHeight(activity);
		density = AppManager.getUniformScale(activity);
		
		buildViews();
	}

	public TopicPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When the context is not an Activity, null is what gets passed to AppManager.
		Activity activity = null;
		if(context instanceof Activity){
			activity = (Activity)context;
		}
		
		screenWidth = AppManager.getScreenWidth(activity);
		screenHeight = AppManager.getScreenHeight(activity);
		density = AppManager.getUniformScale(activity);
		
		buildViews();
	}
	
	private void buildViews(){
		Context context = getContext();
		
		// Full-screen dimmed backdrop; id 0 closes the popup when tapped
		overlayView = new StyledButtonView(context);
		overlayView.setId(0);
		overlayView.setOnClickListener(this);
		overlayView.layout(0, 0, screenWidth, screenHeight);
		overlayView.setVisibility(GONE);
		overlayView.backgroundColor = 0x7f000000;
		addView(overlayView);
		
		// With density 1 and screenHeight 1280, rows are 100 tall with 20 gaps, top starts at 1280
		// - 720 = 560, rows sit at 560, 680, 800, 920, 1040 and 1160, and the cancel row ends at
		// 1260.
		int itemHeight = Math.round(100 * density);
		int leftMargin = Math.round(20 * density);
		int itemGap = Math.round(20 * density);
		float textSize = 10 * density;
		
		// Six rows stacked upwards from the bottom edge
		int top = screenHeight - (itemHeight  + itemGap) * 6 ;

		firstItem = new StyledButtonView(context);
		firstItem.setOnClickListener(this);
		firstItem.text = "";
		// The corner radius reuses the 10 × density value held in textSize, while the label itself
		// is set to 46 × density.
		firstItem.cornerRadius = textSize;
		firstItem.textSize = 46 * density;
		firstItem.textColor = Color.WHITE;
		firstItem.subText = null;
		firstItem.backgroundColor = 0xFF3CA0EC;
		firstItem.setHilighted(0xFF2A7AB7);
		firstItem.gravity = Gravity.CENTER;
		firstItem.setBorder(0xFF2287D3, 1, 1, 1, 1);
		firstItem.padding = 0;
		firstItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		firstItem.setVisibility(GONE);
		addView(firstItem);
		
		top += itemHeight + itemGap;
		
		// Later rows start from firstItem.copyView() and then receive their own listener, position
		// and visibility.
		secondItem = firstItem.copyView();
		secondItem.setOnClickListener(this);
		secondItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		secondItem.setVisibility(GONE);
		addView(secondItem);
		
		top += itemHeight + itemGap;
		
		thirdItem = firstItem.copyView();
		thirdItem.setOnClickListener(this);
		thirdItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		thirdItem.setVisibility(GONE);
		addView(thirdItem);
		
		top += itemHeight + itemGap;
		
		cameraItem = firstItem.copyView();
		cameraItem.setOnClickListener(this);
		cameraItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		cameraItem.setVisibility(GONE);
		addView(cameraItem);
		
		top += itemHeight + itemGap;
		
		albumItem = firstItem.copyView();
		albumItem.setOnClickListener(this);
		albumItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		albumItem.setVisibility(GONE);
		addView(albumItem);
		
		top += itemHeight + itemGap;
		
		cancelButton = firstItem.copyView();
		cancelButton.setOnClickListener(this);
		cancelButton.backgroundColor = 0xFFD3CCC2;
		cancelButton.setHilighted(0xFFAAAAAA);
		cancelButton.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		cancelButton.setVisibility(GONE);
		// Id 1 makes onClick treat this row as a close action.
		cancelButton.setId(1);
		cancelButton.text = "取消";
		addView(cancelButton);
	}
	
	public void show2()
	{		
		popupState = 1;
		overlayView.setVisibility(VISIBLE);
		cancelButton.setVisibility(VISIBLE);
		
		albumItem.text = "从相册选择";
		// Ids are set here when shown, and they are the values onClick forwards to the listener.
		albumItem.setId(3);
		albumItem.setVisibility(VISIBLE);
		
		cameraItem.text = "拍照";
		cameraItem.setId(2);
		cameraItem.setVisibility(VISIBLE);
		
	}

	/**
	 * Does nothing, so a layout pass never moves the children from the positions set in buildViews
	 * and relayout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	/**
	 * Repeats the stacking from buildViews with height in place of screenHeight for both the
	 * backdrop and the rows, keeping the width at screenWidth.
	 */
	public void relayout(int height){
		overlayView.layout(0, 0, screenWidth, height);
		
		int itemHeight = Math.round(100 * density);
		int leftMargin = Math.round(20 * density);
		int itemGap = Math.round(20 * density);
		
		int top = height - (itemHeight  + itemGap) * 6 ;

		firstItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		
		top += itemHeight + itemGap;
		secondItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		
		top += itemHeight + itemGap;
		thirdItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		
		top += itemHeight + itemGap;
		cameraItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
		
		top += itemHeight + itemGap;
		albumItem.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);

		top += itemHeight + itemGap;
		cancelButton.layout(leftMargin, top, screenWidth - leftMargin, top + itemHeight);
	}
	
	/**
	 * Returns true only if show2 had opened the sheet; popupState is reset to 0 either way.
	 */
	public boolean dismiss(){
		boolean ret = false;
		if(popupState == 1){
			overlayView.setVisibility(GONE);
			albumItem.setVisibility(GONE);
			cameraItem.setVisibility(GONE);
			cancelButton.setVisibility(GONE);
			ret = true;
		}
		
		popupState = 0;
		return ret;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Ids 0 and 1 close the sheet; a tap on the album row instead sends 3 to onProgress.
		if(id == 1 || id == 0){
			dismiss();
		}else if(listener != null){
			listener.onProgress(id);
		}else{
			Toast.makeText(getContext(), "未知错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setListener(ReplyEditCallback listener) {
		this.listener = listener;
	}
}
