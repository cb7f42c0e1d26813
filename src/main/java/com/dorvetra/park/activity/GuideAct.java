/*
 * Shows a swipeable guide of full-screen images before the home screen, using two stacked layers.
 * imageLayer holds the current page, and overlayLayer sits above it during a page change. Arrow
 * buttons, horizontal flings through the GestureDetector, and the start button drive showPrevPage,
 * showNextPage and goHome; the animating flag makes the page methods and onClick ignore input
 * while set. A page change decodes the new bitmap into imageView, slides imageLayer in from one
 * side and overlayLayer out the other, and gives an animation listener the previous bitmap. The
 * start button marks the guide as seen before going home.
 */
package com.dorvetra.park.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppManager;

/**
 * 导航图
 */
public class GuideAct extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener {
	/**
	 * Root container; onCreate sizes it to the screen and onDestroy drops it.
	 */
	XbLayout root;
	XbLayout imageLayer;
	/**
	 * Starts hidden and is made visible only when a page change begins; its views are copies of
	 * those on imageLayer.
	 */
	XbLayout overlayLayer;
	ImageView imageView;
	ImageView overlayImageView;
	StyledButtonView prevButton;
	StyledButtonView nextButton;
	StyledButtonView soundToggle;
	StyledButtonView startButton;
	StyledButtonView prevOverlayButton;
	StyledButtonView nextOverlayButton;
	StyledButtonView cardToggle;
	StyledButtonView startOverlayButton;
	/**
	 * Bitmap shown by imageView; replaced on every page change and recycled in onDestroy.
	 */
	Bitmap currentBitmap;
	
	/**
	 * 导航图
	 */
	static final int[] guideImages = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	
	private GestureDetector gestureDetector;
	/**
	 * Click ids matched in onClick; each button receives its id through setId.
	 */
	private final int prevId = 1;
	private final int nextId = 2;
	private final int toggleId = 3;
	private final int startId = 4;
	
	/**
	 * Index into guideImages of the page on screen. The guards in showPrevPage and showNextPage
	 * keep it between 0 and length - 1.
	 */
	int currentIndex = 0;
	/**
	 * Set when a transition starts; while true, the page methods return at once and onClick
	 * ignores every click.
	 */
	boolean animating = false;
	
	private void goHome(){
		// Finishing removes the guide from the back stack, so back from home does not return here.
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}
	
	private void showPrevPage(){
		// Returns without change on the first page or during a transition.
		if (animating || currentIndex <=0) return;
		animating = true;
		currentIndex--;
		// The outgoing bitmap is kept for the animation listener, while currentBitmap now refers
		// to the new page.
		Bitmap top = currentBitmap;
		currentBitmap = AppManager.decodeResource(getResources(), guideImages[currentIndex]);
        imageView.setImageBitmap(currentBitmap);
		// The new page enters from one full width to the left (RELATIVE_TO_SELF -1 to 0), while
		// the old layer leaves to the right (0 to 1). Both animations last 1000 ms.
		Animation am = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,-1,
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0);
		am.setDuration(1000);
		am.setFillBefore(true);
		Animation am2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,1,
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0);
		am2.setDuration(1000);
		am2.setFillBefore(true);
		// Only the outgoing layer's animation carries a listener, which receives this activity and
		// the previous bitmap.
		am2.setAnimationListener(new GuideStartAnimListener(this,top));
		// overlayLayer must be visible before its slide-out starts, or only the incoming page
		// would be seen moving.
		overlayLayer.setVisibility(View.VISIBLE);
		imageLayer.startAnimation(am);
		overlayLayer.startAnimation(am2);
		// At index 0 the back arrow hides. Moving back always leaves a later page, so next is
		// shown and start hidden.
		if (currentIndex == 0) prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.GONE);
	}

	private void showNextPage() {
		// Stops at the last index, e.g. index 2 with three images.
		if (animating || currentIndex >= guideImages.length-1) return;
		animating = true;
		currentIndex++;
		Bitmap top = currentBitmap;
		currentBitmap = AppManager.decodeResource(getResources(), guideImages[currentIndex]);
        imageView.setImageBitmap(currentBitmap);
		// Mirrors showPrevPage: the new page comes in from the right (1 to 0) and the old one
		// slides out to the left (0 to -1).
		Animation am = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,1,
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0);
		am.setDuration(1000);
		am.setFillBefore(true);
		Animation am2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,-1,
				TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0);
		am2.setDuration(1000);
		am2.setFillBefore(true);
		am2.setAnimationListener(new GuideEndAnimListener(this,top));
		overlayLayer.setVisibility(View.VISIBLE);
		imageLayer.startAnimation(am);
		overlayLayer.startAnimation(am2);
		// Reaching the last page swaps the next arrow for the start button; with three images this
		// happens when currentIndex becomes 2.
		if (currentIndex == guideImages.length - 1){
			nextButton.setVisibility(View.GONE);
			startButton.setVisibility(View.VISIBLE);
		}
		prevButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Keeps the display on while the guide is shown.
    	getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		int screenHeight = AppManager.getScreenHeight(this);
		int screenWidth = AppManager.getScreenWidth(this);
		
	    gestureDetector = new GestureDetector(this, this);

        Resources res = getResources();
        // Decoded first because its size decides where both image views sit.
        currentBitmap = AppManager.decodeResource(res, guideImages[0]);
        root = new XbLayout(this);
        root.layout(0, 0, screenWidth, screenHeight);
        root.setBackgroundColor(0xff0A9AE1);
        imageLayer = new XbLayout(this);
        imageLayer.layout(0, 0, screenWidth, screenHeight);
        root.addView(imageLayer);
        overlayLayer = new XbLayout(this);
        overlayLayer.layout(0, 0, screenWidth, screenHeight);
        overlayLayer.setVisibility(View.GONE);
        root.addView(overlayLayer);
        
        float scale = AppManager.getUniformScale(this);
        // Centres the bitmap. For example, a 1000 px tall image on a 1280 px screen gives top 140
        // and bottom 1140; an image larger than the screen gets a negative offset and extends past
        // both edges equally.
        int imgTop = (screenHeight - currentBitmap.getHeight()) / 2;
        int imgBottom = imgTop + currentBitmap.getHeight();
        int imgLeft = (screenWidth - currentBitmap.getWidth()) / 2;
        int imgRight = imgLeft + currentBitmap.getWidth();
        // Sizes come from a uniform scale factor; the arrow area is 200 units tall and each arrow
        // 120 wide.
        int arrowAreaSize = Math.round(200 * scale);
        int arrowArrowWidth = Math.round(120 * scale);
        int iconTextRadius = Math.round(20 * scale);
        int iconTextSize = Math.round(20 * scale);
        int padding = Math.round(20 * scale);
        imageView = new ImageView(this);
        imageView.setImageBitmap(currentBitmap);
        imageView.layout(imgLeft, imgTop, imgRight, imgBottom);
        imageLayer.addView(imageView);
        overlayImageView = new ImageView(this);
        overlayImageView.setImageBitmap(currentBitmap);
        overlayImageView.layout(imgLeft, imgTop, imgRight, imgBottom);
        overlayLayer.addView(overlayImageView);
        int top, left, right, bottom;
        // Arrow buttons exist only when there is more than one page; with a single page,
        // prevButton and nextButton stay null.
        if (guideImages.length > 1) {
	        // Vertically centres the arrows: top is half of the height left after the 200-unit
	        // area.
	        top = (screenHeight - arrowAreaSize) / 2;
	        bottom = top + arrowAreaSize;
	        prevButton = new StyledButtonView(this);
	        prevButton.setId(prevId);
	        prevButton.setOnClickListener(this);
	        prevButton.backgroundColor = 0x33FFFFFF;
	        prevButton.setHilighted(0x99FFFFFF);
	        prevButton.padding = padding;
	        prevButton.icon = AppManager.decodeResource(res, R.drawable.slide_left);
	        left = 0;
	        right = left + arrowArrowWidth;
	        prevButton.layout(left, top, right, bottom);
	        // Hidden at start because the guide opens on the first page.
	        prevButton.setVisibility(View.GONE);
	        imageLayer.addView(prevButton);
	        // Each button on imageLayer has a copy at the same place on overlayLayer, so the
	        // outgoing layer still shows the arrows while it slides.
	        prevOverlayButton = prevButton.copyView();
	        prevOverlayButton.layout(left, top, right, bottom);
	        prevOverlayButton.setVisibility(View.GONE);
	        overlayLayer.addView(prevOverlayButton);
	        // The next arrow copies the previous arrow's styling, drops its left icon and draws
	        // the right-arrow image instead, placed against the right edge.
	        nextButton = prevButton.copyView();
	        nextButton.setId(nextId);
	        nextButton.setOnClickListener(this);
	        nextButton.icon = null;
	        nextButton.rightImage = AppManager.decodeResource(res, R.drawable.slide_right);
	        right = screenWidth;
	        left = right - arrowArrowWidth;
	        nextButton.layout(left, top, right, bottom);
	        imageLayer.addView(nextButton);
	        nextOverlayButton = nextButton.copyView();
	        nextOverlayButton.layout(left, top, right, bottom);
	        overlayLayer.addView(nextOverlayButton);
        }
        
        int btnWidth = Math.round(515 * scale);
        int btnHeight = Math.round(100 * scale);
        int btnBottomMargin = Math.round(70 * scale);
        // With scale 1 on a 720 x 1280 screen, the start button spans 102 to 617 horizontally and
        // 1110 to 1210 vertically.
        top = screenHeight - btnBottomMargin - btnHeight;
        StyledButtonView xbutton;
        xbutton = new StyledButtonView(this);
        xbutton.setId(startId);
        xbutton.setOnClickListener(this);
        xbutton.text = "立即体验";
        xbutton.textSize = 56.0f * scale;
        xbutton.textColor = 0xffffffff;
        xbutton.backgroundColor = 0xFFCC0014;
        xbutton.cornerRadius = (int) (20.0f * scale);
        xbutton.setHilighted(-16750900);
        xbutton.gravity = Gravity.CENTER;
        xbutton.padding = iconTextSize;
        left = (screenWidth - btnWidth) / 2;
        right = (screenWidth + btnWidth) / 2;
        xbutton.layout(left, top, right, top + btnHeight);
        // With several pages the start button waits for the last page; with one page it shows at
        // once.
        if (guideImages.length > 1) xbutton.setVisibility(View.GONE);
        imageLayer.addView(xbutton);
        startButton = xbutton;
        xbutton = xbutton.copyView();
        xbutton.layout(left, top, right, top + btnHeight);
        if (guideImages.length > 1) xbutton.setVisibility(View.GONE);
        overlayLayer.addView(xbutton);
        startOverlayButton = xbutton;
        
        setContentView(root);
	}
	
    @Override  
    public void onWindowFocusChanged(boolean hasFocus)  
    {  
    }
    
    @Override  
    public void onClick(View view)  
    {  
        // Clicks are dropped entirely while a transition runs.
        if(!animating) {
        	if (view.getId() == prevId) {
        		showPrevPage();
        	} else if (view.getId() == nextId) {
        		showNextPage();
        	} else if (view.getId() == toggleId) {
        		cardToggle.useAltIcon = true;
        		cardToggle.invalidate();
        		soundToggle.useAltIcon = true;
        		soundToggle.invalidate();
        		boolean off = ((StyledButtonView)view).useAltIcon;
        		AppManager.getUserSession().setShowGuide(!off);
        	} else if (view.getId() == startId) {
        		// Start records that the guide need not show again, then leaves for home.
        		AppManager.getUserSession().setShowGuide(false);
        		goHome();
        	}
        }
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        // Back skips the rest of the guide and goes home without changing the show-guide setting;
        // the event is still reported as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){  
            goHome();  
        }  
        return false;  
    }  
	
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)  
    {  
      //参数说明  
      //e1：第1个ACTION_DOWN MotionEvent  
      //e2：最后一个ACTION_MOVE MotionEvent  
      //velocityX：X轴上的移动速度像素/秒  
      //velocityY：Y轴上的移动速度，像素/秒   

        int slop = 20;

        if( ( e1.getX() - e2.getX() > slop ) && (Math.abs(velocityX) > slop) ) {//向左滑动  
        	showNextPage();
        }  
        // The two tests exclude each other, so one fling changes at most one page.
        if((e2.getX() - e1.getX() > slop) && (Math.abs(velocityX) > slop)) {//向右滑动  
        	showPrevPage();
        }  
        return false;
    } 
  
    @Override  
    public boolean onTouchEvent(MotionEvent event)  
    {  
        // Touches not consumed by a child view reach the detector, which calls onFling. After
        // onDestroy clears the detector, events go to the default handler.
        return (gestureDetector != null)?
        		gestureDetector.onTouchEvent(event):super.onTouchEvent(event); 
    }  
	
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops references after the superclass teardown. Only currentBitmap is recycled, and the
        // isRecycled check avoids recycling it twice.
        this.gestureDetector = null;
		this.root = null;
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page visit to Baidu Mobile Statistics; onPause ends it.
        StatService.onResume(this);
        com.a.a.g.a(getPageName());
        com.a.a.g.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(getPageName());
        com.a.a.g.a(this);
    }
    
    @Override
    public String getPageTitle() {
        return new StringBuilder("导航图").toString();
    }
}
