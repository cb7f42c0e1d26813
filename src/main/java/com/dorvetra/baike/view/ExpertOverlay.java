/*
 * Shows a modal panel over a parent view: a dimmed full-screen layout holding a white card with a
 * header label, the expert's image, an ExpertCardView, a grey strip and a continue button. One
 * shared instance is created by showOriented, which also records the parent. showExpertLabeled
 * then fills the image, card and label and adds the layout to that parent, so it must follow a
 * show call. The views are built and placed once, on the first attach, so the orientation and
 * screen size of that call fix the geometry for later calls.
 */
package com.dorvetra.baike.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dorvetra.baike.data.ExpertInfo;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

public class ExpertOverlay implements OnClickListener{
	
	private ViewGroup parentView;
    private Context context;
	/**
	 * Shared across callers until showOriented is called with both a null parent and a null
	 * activity.
	 */
	private static ExpertOverlay instance;
	private XbLayout layout;
	private StyledButtonView titleView,expertLabel,continueButton;
	private ExpertCardView badgeView;
	private ImageView coverImage;
	
	private float density,widthRatio;
	private int 
		contentWidth,margin,textHeight,buttonWidth,
		headerHeight,screenWidth,screenHeight;

	private boolean dismissOnTap = true, dismissOnBack = true,landscape = false;
	
	
	/**
	 * Most sizes scale by the width scale, while the image's width and height use the uniform
	 * scale; e.g. at a width scale of 1 the card is 708 px wide.
	 */
	private ExpertOverlay(Activity activity){
		density = AppManager.getWidthScale(activity);
        widthRatio  = AppManager.getUniformScale(activity);
		contentWidth = Math.round(708*density);
		margin = Math.round(18*density);
		textHeight = Math.round(80*density);
		buttonWidth = Math.round(230*density);
		headerHeight = Math.round(65*density);
		
		screenWidth = AppManager.getScreenWidth(activity);
		screenHeight = AppManager.getScreenHeight(activity);
	}
	
	public static ExpertOverlay show(ViewGroup parentView,Activity activity){
		return showOriented(parentView,activity,false);
	}
	
	public static ExpertOverlay showOriented(ViewGroup parentView,Activity activity,boolean landscape){
		if(instance==null){
			instance = new ExpertOverlay(activity);
		}
		instance.landscape = landscape;
		instance.attach(parentView, activity);
		return instance;
	}
	
	private void attach(ViewGroup _parent,Activity activity){
		// A null parent removes the layout from its current parent. If the activity is also null,
		// the shared instance is dropped, so the next show builds a new one.
		if(_parent==null){
			if(parentView!=null){
				parentView.removeView(layout);
				parentView = null;
			}
			if(activity==null){
				instance = null;
			}
			return;
		}
		this.context = activity.getApplicationContext();
		if(layout==null){
			layout = new XbLayout(context);
			layout.setOnClickListener(this);
			layout.suppressLayout = true;
			layout.setBackgroundColor(0x80000000);

			if(landscape){
				layout.layout(0, 0, screenHeight, screenWidth);
			}else{
				layout.layout(0, 0, screenWidth, screenHeight);
			}
			// onClick matches ids 90000 and 90001 to tell the backdrop from the button.
			layout.setId(90000);
			
			titleView = new StyledButtonView(context);
			titleView.clickFallback = true;
			titleView.backgroundColor = 0xFFFFFFFF;
			titleView.cornerRadius = 10;
			layout.addView(titleView);
			
			expertLabel = new StyledButtonView(context);
			expertLabel.textColor = 0xFF333333;
			expertLabel.textSize = density*40;
			expertLabel.gravity = Gravity.CENTER;
			expertLabel.setBorderStyle(0xFF333333,2,0,0,0,1);
			layout.addView(expertLabel);
			
			coverImage = new ImageView(context);
			coverImage.setScaleType(ScaleType.FIT_XY);
			coverImage.setBackgroundColor(0xFFCCCCCC);
			layout.addView(coverImage);
			
			badgeView = new ExpertCardView(activity);
			layout.addView(badgeView);
			
			StyledButtonView tipBar = new StyledButtonView(context);
			tipBar.backgroundColor = 0xFFEAEAEA;
			layout.addView(tipBar);
			
			continueButton = new StyledButtonView(context);
			continueButton.setId(90001);
			continueButton.backgroundColor = 0xFFCC0014;
			continueButton.cornerRadius = 10;
			continueButton.gravity = Gravity.CENTER;	
			continueButton.textSize = density*40; 
			continueButton.textColor = 0xFFFFFFFF;
			continueButton.setHilighted(0xFF0066CC);
			layout.addView(continueButton);
			
			
			int imageHeight = (int)(286*widthRatio);
			// Card height is four margins plus the image, strip text and header heights. At scale
			// 1 on a 1080 by 1920 portrait screen that is 72 + 286 + 80 + 65 = 503, which places
			// the card at x = 186 and y = (1920 - 503) / 2 = 708.
			int baseY = margin*4+imageHeight+textHeight+headerHeight;
			int baseX, baseY2;
			if(landscape){
				baseX = Math.round((screenHeight - contentWidth)/2);
				baseY2 = Math.round((screenWidth - baseY)/2);
			}else{			
				baseX = Math.round((screenWidth - contentWidth)/2);
				baseY2 = Math.round((screenHeight - baseY)/2);
	
			}
			titleView.layout(baseX, baseY2, baseX+contentWidth, baseY2+baseY);	

			expertLabel.text = "育儿专家";
			expertLabel.setVisibility(View.VISIBLE);
			expertLabel.layout(margin+baseX,baseY2, baseX+contentWidth-margin, baseY2+headerHeight);
			expertLabel.invalidate();
			
			int innerBaseY = margin+baseY2+headerHeight;
			coverImage.layout(margin+baseX, innerBaseY,(int) (margin+baseX+222*widthRatio), innerBaseY+imageHeight);
			badgeView.layout((int) (margin*2+baseX+222*widthRatio), innerBaseY, baseX+contentWidth-margin, innerBaseY+imageHeight);
			// The strip spans the card's width from one margin below the image to the card's
			// bottom, and the button below sits one margin inside it at top and bottom.
			tipBar.layout(baseX, innerBaseY+imageHeight+margin, baseX+contentWidth, innerBaseY+imageHeight+margin+textHeight+margin*2);
			
			innerBaseY = innerBaseY+imageHeight+margin*2;
			
			int buttonX;
			if(landscape){
				buttonX = (screenHeight - buttonWidth)/2;
			}else{
				buttonX = (screenWidth - buttonWidth)/2;
			}
			continueButton.text = "继续阅读";
			continueButton.layout(buttonX, innerBaseY, buttonX+buttonWidth, innerBaseY+textHeight);
			continueButton.invalidate();			
			continueButton.setOnClickListener(this);
		}			
		// Switching parents removes the layout from the old one; adding it to the new one is left
		// to showExpertLabeled.
		if(!_parent.equals(parentView)){
			if(parentView!=null){
				parentView.removeView(layout);
			}
			parentView = _parent;
		}
	}
	
	/**
	 * parentView is kept, so a later showExpert can add the layout back.
	 */
	public void detach(){
		if(parentView!=null){
			parentView.removeView(layout);
		}
	}


	public void showExpert(ExpertInfo _expert){
		showExpertLabeled(_expert,null);
	}
	
	public void showExpertLabeled(ExpertInfo _expert, String label){
		if(parentView!=null){
			// A null label keeps the header text from the previous call.
			if(label!=null){
				expertLabel.text = label;
				expertLabel.invalidate();
			}
			coverImage.setScaleType(ScaleType.FIT_XY);
			ImageLoader.displayImage(_expert.getDetailUrl(), coverImage, -1,true,false,0.0f);
			badgeView.bind(_expert);
			// Adding only when the layout is not already a child avoids the exception
			// ViewGroup.addView raises for a view that already has a parent.
			if(!parentView.equals(layout.getParent())){
				parentView.addView(layout);
			}
		}
	}

	

	public boolean onBackKey(int keyCode, KeyEvent event) {
		boolean handled= false;
		// Consumes the back key only while the layout is shown, even when dismissOnBack keeps it
		// open.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(parentView!=null && parentView.equals(layout.getParent())){
				if(dismissOnBack){
					detach();
				}
				handled = true;
			}
		}
		return handled;
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A backdrop tap closes the panel only when dismissOnTap is set, but the button always
		// closes it.
		if((id==90000 && dismissOnTap) || id==90001){
			detach();
		}
	}

}
