/*
 * Builds a search screen entirely in code: a title bar with a text field, a clear button and a
 * search button, then a horizontally scrolling row of eight round category tabs with a coloured
 * marker under the chosen one, then a result list, with an error row and a loading overlay below
 * the header. A keyword typed or passed in through launch is stored in searchController, together
 * with the category value that selectTab takes from resourceTypes. doSearch then posts a reminder
 * message to handler and runs a SearchRequestTask on AppHost.executor. loadIfIdle queues further
 * pages behind the synchronized busy flag. The list adapter is added as a download-manager
 * listener in onCreate and removed in onDestroy.
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.audio.item.ItemActionListener;
import com.dorvetra.huiben.R;
import com.dorvetra.park.adapter.ParkListAdapter;
import com.dorvetra.park.rule.Progress;
import com.dorvetra.park.ui.HotWordsView;
import com.dorvetra.park.ui.PlayingHintView;
import com.dorvetra.park.ui.SearchActionListener;
import com.dorvetra.park.ui.ShapeDrawables;
import com.dorvetra.service.download.DownloadManager2;
import com.dorvetra.ui.ConfirmPanel;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.dorvetra.listener.PurchaseCallback;
import com.dorvetra.dorvetra.storyitem.BookItemListener;

import java.util.ArrayList;

public class SearchAct extends BaseActivity implements View.OnClickListener, DownloadManager2, TitleBarListener {
	/**
	 * Intent extra keys written by launch and read back in onCreate.
	 */
	private static final String EXTRA_RESOURCE_TYPE = "com.dorvetra.park.activity.EXTRA_RESOURCE_TYPE";
	private static final String EXTRA_SEARCH_KEY = "com.dorvetra.park.activity.EXTRA_SEARCH_KEY";
	private static final String EXTRA_ISMULTINTEL = "com.dorvetra.park.activity.EXTRA_ISMULTINTEL";

	/**
	 * The keyword, and the type with it, are only put in the intent when key is non-empty, and the
	 * type only when it is zero or more, so a negative type or a missing keyword leaves onCreate
	 * on the first tab. The multi flag is always written, but onCreate only reads it when a
	 * keyword arrived.
	 */
	public static void launch(Context context, int type, String key,boolean ismultiintel) {
		Intent intent = new Intent(context, SearchAct.class);
		if (key != null && ! "".equals(key)) {
			intent.putExtra(EXTRA_SEARCH_KEY, key);
			if (type >= 0)
				intent.putExtra(EXTRA_RESOURCE_TYPE, type);
		}
		intent.putExtra(EXTRA_ISMULTINTEL, ismultiintel);
		
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to start it in.
        if (!(context instanceof Activity))
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Activities built on either base class start the screen through their own transition
        // helper with code 6; any other context falls back to a plain startActivity.
        if (context instanceof BaseActivity)
        	((BaseActivity)context).startActivityWithTransition(intent, 6);
        else if (context instanceof BaseFragmentActivity)
        	((BaseFragmentActivity)context).startActivityWithTransition(intent, 6);
        else
        	context.startActivity(intent);
	}
	
	/**
	 * Category value for each tab, in the same order as tabNames and tabColors; selectTab passes
	 * the entry to searchController.setOffset, and onCreate searches this array for the value in
	 * the intent to pick the first tab.
	 */
	int[] resourceTypes = new int[] {
			0x7FFFFFFF, // 全部
			0x00000030, // 星宝书
			0x00000070, // 绘本
			0x00000050, // 听听
			0x00000040, // 儿歌
			0x00000060, // 影院
			0x000000C0, // 话题
			0x000000D0, // 百科
	};
	
	/**
	 * View ids checked in onClick; tab buttons get RID_TAB0 plus their index, so the tab at index
	 * 3 has id 103.
	 */
	private static final int RID_SEARCH = 1;
	private static final int RID_CLEAR = 2;
	private static final int RID_ERROR = 3;
	private static final int RID_TAB0 = 100;
	
	/**
	 * Message codes posted to handler before a new search and before loading a further page.
	 */
	private static final int MSG_SEARCH_REMINDER = 1;
	private static final int MSG_LOAD_REMINDER = 6;
	
	private String[] tabNames = new String[] { "全部", "星宝书", "绘本", "听听", "儿歌", "影院", "话题", "百科"};
	/**
	 * Colour of each tab button, also given to the marker and the underline when that tab is
	 * chosen.
	 */
	int[] tabColors = new int[] { -765379, -8930049, -27705, -8854938, -11460, -4737033, -13312, -11020330 };
	/**
	 * Left edge of the marker for each tab, filled in by initViews so the marker is centred under
	 * its tab.
	 */
	int[] tabOffsets = new int[tabColors.length];
	int selectedIndex = 0;
	
	/**
	 * Y position of the bottom edge of the tab buttons, where the top of the marker is placed.
	 */
	private int tabBarTop;

	EditText searchInput;
	View indicator;
	IndicatorView tabBar;
	
	private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout bottomLayout;

    private ConfirmPanel confirmPanel;
    LoadingOverlay overlay;
    ProgressDialog progressDialog = null;
	
	ListView resultListView;
	LinearLayout errorLayout;
	TextView errorText;
	private ImageView errorIcon;
	
	public LoginDialog toolbar;
	ParkListAdapter searchAdapter;

	Progress searchController;
	ArrayList resultList;
	
	SearchHandler handler = new SearchHandler(this);
	private HotWordsView historyView;
	/**
	 * Keyword from the launching intent: set in onCreate, shown in the field by initViews, and
	 * cleared in onPostResume after it has been searched once.
	 */
	private String pendingKeyword = null;
	
	// 回调
    private ItemActionListener audioListener = new AudioItemActionListener(this);
    private BookItemListener downloadListener = new BookItemActionListener(this);
    PurchaseCallback cacheListener = new CoinCallback(this);
    SearchActionListener pageListener = new PageSelectListener(this);
    
    /**
     * Guard for paged loading, set by loadIfIdle before it queues a load; the accessors are
     * synchronized so the flag can be read and written from different threads.
     */
    private boolean busy = false;
    
    public synchronized void setBusy(boolean flag) {
		busy = flag;
	}
    
    public synchronized boolean isBusy() {
		return busy;
	}

    /**
     * The null check on the adapter is needed because onCreate calls this before searchAdapter is
     * created.
     */
    final void selectTab(int index) {
    	selectedIndex = index;
    	searchController.setOffset(resourceTypes[index]);
    	if (searchAdapter != null)
    		searchAdapter.setItems(null);
    }
    
    /**
     * The hot-words view is hidden and the list adapter is detached before the keyword is checked,
     * so an empty keyword still leaves the list blank and only shows a toast.
     */
    final void doSearch() {
    	if (historyView != null)
    		historyView.hide();
    	
		resultListView.setAdapter(null);
		
		if(searchController.getName() == null || searchController.getName().equals("")){
			Toast.makeText(SearchAct.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		handler.sendEmptyMessage(MSG_SEARCH_REMINDER);
		AppHost.executor.execute(new SearchRequestTask(this));
	}
    
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initViews() {
		rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        contentLayout = new LinearLayout(this);
    	contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rootLayout.addView(contentLayout);

		// Sizes below are design units multiplied by the width scale, so a value of 20 becomes 20
		// * scale pixels.
		XbLayout searchFormLayout = new XbLayout(this);
    	final float scale = AppManager.getWidthScale(this);
    	final int width = AppManager.getScreenWidth(this);
    	
    	//TitleBar
    	TitleBar titleBar = new TitleBar(this, this);
    	titleBar.setTitle(null);
    	titleBar.backgroundColor = -15158035;
    	titleBar.highlightColor = 0xFFD5D5D5;
    	titleBar.layout(0, 0, width, TitleBar.barHeight);
    	searchFormLayout.addView(titleBar);
		
		int bkColor = Color.argb(255, 0x48, 0xce, 0xff);
		
		float textSize = 30.86f * scale;
		int leftMargin = Math.round(20f * scale), rightMargin = leftMargin, topMargin = leftMargin, bottomMargin = leftMargin;
		
		int buttonWidth = Math.round(126f * scale);
		
		searchInput = new EditText(this);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.setSingleLine();
		searchInput.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
		searchInput.setTextColor(Color.argb(255, 0, 0, 0));
		searchInput.setHint("搜索星宝乐园");
		if(pendingKeyword != null && !"".equals(pendingKeyword)) {
			searchInput.setText(pendingKeyword);
		}
		Paint.FontMetrics fm = searchInput.getPaint().getFontMetrics();
		
		// 让文字在输入框内垂直居中
		float textHeight = TitleBar.barHeight - topMargin - bottomMargin - fm.descent;
		float topPadding = Math.round((textHeight + fm.ascent) / 2);
		searchInput.setPadding(leftMargin, (int)topPadding, rightMargin, (int)topPadding);
		
		// The default background is removed and then replaced by a transparent rounded shape with
		// a radius of 10 * scale; setBackground needs API 16, so older versions use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			searchInput.setBackground(null);
        } else {
        	//noinspection deprecation
			searchInput.setBackgroundDrawable(null);
        }
		
		if (Build.VERSION.SDK_INT >= 16) {
			searchInput.setBackground(ShapeDrawables.createShape(Color.TRANSPARENT, 0x00FFFFFF, (int)(10 * scale), -1));
        } else {
        	//noinspection deprecation
			searchInput.setBackgroundDrawable(ShapeDrawables.createShape(Color.TRANSPARENT, 0x00FFFFFF, (int)(10 * scale), -1));
        }
		
		// The field runs from the right edge of the title bar's left area up to the left edge of
		// the search button, leaving room for both margins.
		searchInput.layout(TitleBar.leftAreaWidth, topMargin, (int)(width - leftMargin - rightMargin - buttonWidth), TitleBar.barHeight - bottomMargin);
		searchFormLayout.addView(searchInput);
		
		View clearButton = new View(this);
		clearButton.setId(RID_CLEAR);
		clearButton.setClickable(true);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);

		clearButton.setBackgroundResource(R.drawable.park_search_clear);
		// The clear button is a square as tall as the bar's inner height, and it ends where the
		// text field ends, so it covers the right end of the field.
		int s = TitleBar.barHeight - topMargin - bottomMargin;
		clearButton.layout(width - (int)(leftMargin + rightMargin + buttonWidth + s), topMargin, width - (int)(leftMargin + rightMargin + buttonWidth),  TitleBar.barHeight - bottomMargin);
		searchFormLayout.addView(clearButton);
		
		searchInput.addTextChangedListener(new ClearButtonWatcher(this, clearButton));
		
		StyledButtonView searchButton = new StyledButtonView(this);
		searchButton.setId(RID_SEARCH);
		searchButton.setClickable(true);
		searchButton.setOnClickListener(this);
		searchButton.text = "搜索";
		searchButton.textColor = Color.WHITE;
		searchButton.textSize = textSize;
		searchButton.backgroundColor = bkColor;
		searchButton.cornerRadius = 20f * scale;
		searchButton.setHilighted(0xFFD5D5D5);
		searchButton.layout(width - rightMargin - buttonWidth, topMargin, width - leftMargin, TitleBar.barHeight - bottomMargin);
		searchFormLayout.addView(searchButton);

		// With a screen width of 720 and a tab size of 120, spacing is (720 - 600) / 7 = 17 in
		// integer division, so a little more than five tabs fit on screen. All eight need 9 * 17 +
		// 8 * 120 = 1113 pixels, so the row scrolls.
		int tabWidth = 120;
		
		tabBar = new IndicatorView(this, this, scale);
		
		int numTabs = tabNames.length;
		
		int tabHeight = Math.round(176f * scale);
		int tabSize = Math.round(tabWidth * scale);
		int spacing = Math.round((width - tabSize * 5) / 7);
		// Centres each round tab vertically inside the tab row; tabBarTop is the bottom edge of
		// the tabs.
		int tabTop = (tabHeight - tabSize) / 2;
		
		int offsetX = 0;
		
		XbLayout contentView = new XbLayout(this);
		
		tabBarTop = tabTop + tabSize;
		for (int i = 0; i < numTabs; i++) {
	    	final StyledButtonView tabButton = new StyledButtonView(this);
	    	tabButton.setId(RID_TAB0 + i);
	    	tabButton.setClickable(true);
	    	tabButton.setOnClickListener(this);
	    	tabButton.backgroundColor = tabColors[i];
			tabButton.text = tabNames[i];
			tabButton.textColor = Color.WHITE;
			tabButton.textSize = 35f * scale;
			tabButton.gravity = Gravity.CENTER_HORIZONTAL;
			tabButton.cornerRadius = tabSize / 2f;
			offsetX += spacing;
			tabButton.layout(offsetX, tabTop, offsetX + tabSize, tabBarTop);
			contentView.addView(tabButton);
			
			offsetX += tabSize;
			
			// offsetX now sits at the tab's right edge, and subtracting half of the marker width
			// plus the tab size centres the marker on the tab. With spacing 17, size 120 and a
			// marker width of 60, tab 0 spans 17 to 137 and gets round(137 - 90) = 47, so its
			// marker spans 47 to 107 around the tab centre at 77.
			tabOffsets[i] = Math.round(offsetX - (tabBar.width + tabSize) / 2f);
		}
		int indicatorHeight = Math.round(3f * scale);
		// Negative offset that places the underline tabBar.sizes[6] plus half its own height above
		// the bottom of the marker.
		int indicatorTop = -(tabBar.sizes[6] + indicatorHeight / 2);
		
		indicator = new View(this);
		indicator.setBackgroundColor(-3407852);
		contentView.addView(indicator);
		
		// The marker takes the selected tab's colour and is placed under that tab; onCreate does
		// this again after initViews returns.
		tabBar.setBackgroundColor(tabColors[selectedIndex]);
		tabBar.layout(tabOffsets[selectedIndex], tabBarTop, tabOffsets[selectedIndex] + tabBar.width, tabBarTop + tabBar.height);
		contentView.addView(tabBar);
		
		int bottomOfTabButton = tabBarTop + tabBar.height;
		// The underline spans the full scrollable content width: one more gap than there are tabs,
		// plus every tab.
		indicator.layout(0, indicatorTop + bottomOfTabButton, spacing * (numTabs + 1) + tabSize * numTabs, indicatorTop + bottomOfTabButton + indicatorHeight);
		
		HorizontalScrollView tabBarScroll = new HorizontalScrollView(this);
		tabBarScroll.setHorizontalScrollBarEnabled(false);
		tabBarScroll.addView(contentView);
		searchFormLayout.addView(tabBarScroll);
		// The scroll view fills the width and takes the height of the tabs plus the marker, placed
		// directly under the title bar.
		tabBarScroll.layout(0, TitleBar.barHeight, width, TitleBar.barHeight + bottomOfTabButton);

		contentView.layout(0, 0, spacing * (numTabs + 1) + tabSize * numTabs, bottomOfTabButton);
		contentLayout.addView(searchFormLayout, width, TitleBar.barHeight + bottomOfTabButton);
		
		resultListView = new ListView(this);
		resultListView.setCacheColorHint(0);
		resultListView.setSelector(R.color.transparent);
		resultListView.setOnScrollListener(null);
		resultListView.setDividerHeight(0);
		resultListView.setAdapter(searchAdapter);
		resultListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The list is sized to the screen height minus the title bar and the tab area above it.
		resultListView.setMinimumHeight(AppManager.getScreenHeight(this)-(TitleBar.barHeight+ bottomOfTabButton));
		resultListView.setMinimumWidth(AppManager.getScreenWidth(this));
		resultListView.setOnScrollListener(new SearchScrollListener(this));
		contentLayout.addView(resultListView, AppManager.getScreenWidth(this), AppManager.getScreenHeight(this)-(TitleBar.barHeight+ bottomOfTabButton));
		
		// Tapping the error row goes down the same path in onClick as the search button. The row
		// starts hidden and sits below the header.
		errorLayout = new LinearLayout(this);
		errorLayout.setId(RID_ERROR);
		errorLayout.setVisibility(View.GONE);
		errorLayout.setOrientation(LinearLayout.HORIZONTAL);
		errorLayout.setOnClickListener(this);
		errorLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams errorLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorLp.topMargin = TitleBar.barHeight+ bottomOfTabButton;
        errorLayout.setLayoutParams(errorLp);
        rootLayout.addView(errorLayout);
        
        errorIcon = new ImageView(this);
        errorIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
        		(int)(65.0f * scale), 
        		(int)(69.0f * scale));
        errorIcon.setLayoutParams(imageLayoutParams);
        errorIcon.setImageResource(R.drawable.net_failed_icon);
        errorLayout.addView(errorIcon);
        
        errorText = new TextView(this);
        errorText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 35.0f * scale);
        errorText.setTextColor(0xFF999999);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    textLayoutParams.leftMargin = (int) (10.0f * scale);
	    errorText.setLayoutParams(textLayoutParams);
        errorText.setText("加载失败，轻触屏幕重新加载！");
        errorLayout.addView(errorText);
		
        // Container below the header that onCreate and onResume attach the loading overlay to.
        bottomLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp_bottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp_bottom.topMargin = TitleBar.barHeight+ bottomOfTabButton;
        bottomLayout.setLayoutParams(lp_bottom);
        rootLayout.addView(bottomLayout);
        
		// Added to rootLayout last, so the hidden confirm panel covers everything else when it is
		// shown.
		confirmPanel = new ConfirmPanel(this);
		confirmPanel.setVisibility(View.GONE);
		rootLayout.addView(confirmPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
		setContentView(rootLayout);
	}
	
    /**
     * Reuses one dialog that cannot be cancelled; later calls only change the message, and show is
     * skipped if the dialog is already visible.
     */
    public void showLoading(final String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
	
    /**
     * Called from onDestroy so the dialog is not left showing once the activity is gone.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    
    /**
     * Back is consumed and closes the screen with transition 5. Other keys return false without
     * calling super, so the Activity's own key handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
    	} else {
    		return false;
    	}
    }
    
    public void goBack() {
        finishWithTransition(5);
    }
    
    /**
     * Each resume attaches a fresh loading overlay and LoginDialog and refreshes the list, so item
     * changes made while the screen was paused are shown. All of this happens before
     * super.onResume and the statistics calls.
     */
    @Override
    protected void onResume() {
		overlay = LoadingOverlay.attach(bottomLayout, this);
        searchAdapter.notifyDataSetChanged();
        toolbar = LoginDialog.show(rootLayout, this);
        super.onResume();
        StatService.onResume(this);
        com.a.a.g.a(this.getPageName());
		com.a.a.g.b(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(this.getPageName());
        com.a.a.g.a(this);
    }
    
    /**
     * Only a value of exactly zero closes the screen; any other value is ignored.
     */
    @Override
    public void onProgress(int progress) {
        if (progress == 0)
            goBack();
    }
    
    /**
     * Runs the launch keyword search once the screen is visible. pendingKeyword is cleared first
     * so that later resumes do not search again. The text is trimmed, and blank text clears both
     * the field and the stored keyword with a toast.
     */
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	if(pendingKeyword != null && !"".equals(pendingKeyword)) {
    		pendingKeyword = null;
	    	//隐藏软键盘
	    	AppManager.hideKeyboard(SearchAct.this);
	    	Editable editable = searchInput.getText();
	    	if(editable.length()>0){
	    		String text  = editable.toString().trim();
	    		if(text.length() > 0){
	    			searchController.setName(text);
	    			doSearch();
	    		}else{
	    			Toast.makeText(SearchAct.this, "请输入有效关键词", Toast.LENGTH_SHORT).show();
	    			searchInput.setText("");
	    	    	searchController.setName("");
	    		}
	    	}else{
	    		Toast.makeText(SearchAct.this, "请输入关键词", Toast.LENGTH_SHORT).show();
	    	}
    	}
    }
    
    @Override
	protected void onDestroy() {
    	dismissProgress();
    	AppManager.getInstanceFor(this).getDownloadManager().removeListener(searchAdapter);
    	super.onDestroy();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Intent from = this.getIntent();
    	Bundle extras = from.getExtras();
    	// searchController and resultList must exist before selectTab runs below. If the intent's
    	// type matches no entry, selectTab is not called and selectedIndex stays 0.
    	int type = resourceTypes[0];
    	searchController = new Progress();
    	resultList = new ArrayList();
    	
    	if (extras != null) {
    		type = extras.getInt(EXTRA_RESOURCE_TYPE, resourceTypes[0]);
    		pendingKeyword = extras.getString(EXTRA_SEARCH_KEY);
    		// Searches from the last entry down and stops at the first match.
    		for (int i = resourceTypes.length - 1; i >= 0; i--) {
    			if (resourceTypes[i] == type){
    				selectTab(i);
    				break;
    			}
    		}
    	} else {
    		selectTab(0);
    	}
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	float scale = AppManager.getUniformScale(this);
    	historyView = new HotWordsView(this, scale, new TextSelectListener(this));
    	// With no keyword the hot words start hidden; otherwise the keyword is stored so that
    	// onPostResume can search for it.
    	if(pendingKeyword == null || "".equals(pendingKeyword)){
    		historyView.hide();
    	}else{
    		searchController.setName(pendingKeyword);
    	}
    	// The adapter is created before initViews because initViews sets it on the result list.
    	searchAdapter = new ParkListAdapter(this, new CloseListener(this), audioListener, downloadListener, pageListener);
    	
    	initViews();

    	// Places the marker under the selected tab and gives the underline the same colour.
    	tabBar.setBackgroundColor(tabColors[selectedIndex]);
		tabBar.layout(tabOffsets[selectedIndex], tabBarTop, tabOffsets[selectedIndex] + tabBar.width, tabBarTop + tabBar.height);
    	indicator.setBackgroundColor(tabColors[selectedIndex]);
    	
    	overlay = LoadingOverlay.attach(bottomLayout, this);
    	
    	super.onCreate(savedInstanceState);
    	
    	// Added here and removed in onDestroy, so the adapter only receives download events while
    	// this activity exists.
    	AppManager.getInstanceFor(this).getDownloadManager().addListener(searchAdapter);
    	PlayingHintView.create(this, rootLayout, AppManager.getUniformScale(this), 0, 0, 0, 0);
    	if (historyView != null) {
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		params.topMargin = TitleBar.barHeight;
    		historyView.setLayoutParams(params);
    		rootLayout.addView(historyView);
    		historyView.show();
    	}
    	// The multi flag from launch is only applied to searchController when a keyword came with
    	// it.
    	if(extras != null && pendingKeyword != null && !"".equals(pendingKeyword)){
    		boolean isMultiIntel = extras.getBoolean(EXTRA_ISMULTINTEL, false);
    		searchController.setEnabled(isMultiIntel);
    	}
    }
    
    /**
     * The search button and the error row share one path: hide the keyboard, trim the text, then
     * search or show a toast, and always hide the hot words. The clear button empties the field
     * and the results and shows the hot words again.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == RID_SEARCH || id == RID_ERROR){
        	//隐藏软键盘
        	AppManager.hideKeyboard(SearchAct.this);
        	Editable editable = searchInput.getText();
        	if(editable.length()>0){
        		String text  = editable.toString().trim();
        		if(text.length() > 0){
        			searchController.setName(text);
        			doSearch();
        		}else{
        			Toast.makeText(SearchAct.this, "请输入有效关键词", Toast.LENGTH_SHORT).show();
        			searchInput.setText("");
        	    	searchController.setName("");
        		}
        	}else{
        		Toast.makeText(SearchAct.this, "请输入关键词", Toast.LENGTH_SHORT).show();
        	}
        	if (historyView != null)
        		historyView.hide();
        	return;
        } else if (id == RID_CLEAR){
        	searchInput.setText("");
        	searchAdapter.setItems(null);
        	if(historyView != null){
	        	historyView.show();
	        	//隐藏软键盘
	        	AppManager.hideKeyboard(SearchAct.this);
        	}
        	return;
        }
        
		// Any other id is treated as a tab: subtracting RID_TAB0 gives its index, so id 102 is tab
		// 2. Ids outside the tab range, or the tab already selected, are ignored.
		id -= RID_TAB0;
		if (id < 0 || id >= tabNames.length || id == selectedIndex)
			return;
		
		//隐藏软键盘
		AppManager.hideKeyboard(SearchAct.this);
		
		// Clears the results and moves the marker before selectTab, so the new category is set on
		// searchController before the search below runs.
		searchAdapter.setItems(null);
		tabBar.setBackgroundColor(tabColors[id]);
		tabBar.layout(tabOffsets[id], tabBarTop, tabOffsets[id] + tabBar.width, tabBarTop + tabBar.height);
		indicator.setBackgroundColor(tabColors[id]);
		selectTab(id);
		
    	// Unlike the search button, empty text shows no toast here; only non-blank text runs the
    	// search again under the new tab.
    	Editable editable = searchInput.getText();
    	if(editable.length()>0){
    		String text  = editable.toString().trim();
    		if(text.length() == 0){
    			searchInput.setText("");
    	    	searchController.setName("");
    		}else{
    			searchController.setName(text);
    			doSearch();
    		}
    	}
    	
    }

    /**
     * Forwards the request to the shared download manager.
     */
    @Override
    public void onDownloadRequested(String id, String name, String url, int type) {
		AppManager.getInstanceFor(this).getDownloadManager().startDownload(id, name, url, type);
	}

    @Override
    public String getPageTitle() {
		return "搜索";
	}
    
    /**
     * Returns at once while a load is marked busy. Otherwise, if searchController reports it is
     * still within its limit, busy is set before the load is queued, so repeated calls made while
     * it runs do not queue a second load.
     */
    protected void loadIfIdle() {
    	if (isBusy())
			return;
		// 加载下一批
		if (searchController.isWithinLimit()) {
			setBusy(true);
			handler.obtainMessage(MSG_LOAD_REMINDER).sendToTarget();
			AppHost.executor.execute(new SearchLoadTask(this));
		}
    }
    
}
