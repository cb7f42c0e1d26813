/*
 * A publish panel for writing a post, with a title field, a content field and four panels: emoji
 * pager, picked-image strip, tag grid and visibility-limit grid. Toolbar buttons toggle the
 * panels, and opening one closes the other three. onFinishInflate reads the emoji pages from
 * EmojiManager, then init wires the inflated children, builds the emoji pager with its page dots,
 * adds the image strip's add button and fills the limit grid, scaling every pixel size by the
 * density factor. Emoji picks, tag and limit choices and image additions update shared fields
 * (tagId, limitId, images, currentPage), which the getters and toggles read back. The host hears
 * about edits and image requests through the OnPublishActionListener given to setCallback.
 */
package com.dorvetra.group.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.group.adapter.TopicFaceAdapter;
import com.dorvetra.group.adapter.ViewPagerAdapter;
import com.dorvetra.group.model.EmojiItem;
import com.dorvetra.group.model.Post;
import com.dorvetra.group.emoji.EmojiManager;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class PublishRelativeLayout extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Told with the chosen EmojiItem each time an emoji with text is put into the content field;
	 * when null nobody is told.
	 */
	private OnPermissionChangedListener corpusListener;
	private EditText titleEdit, contentEdit;
	ViewPager facePager;
	/**
	 * Pager pages: a blank view, one GridView per emoji group, then a blank view, so N groups give
	 * N + 2 pages.
	 */
	private ArrayList pageViews;
	private LinearLayout pointLayout;
	
	/**
	 * One TopicFaceAdapter per emoji group, in group order; index i serves pager page i + 1.
	 */
	private List gridAdapters;
	/**
	 * The emoji groups from EmojiManager, each a List of items; it has to be set before
	 * initFaceGrids iterates it.
	 */
	private List faceGroups;

	/**
	 * Paths of picked images, at most three; addImage appends and the delete icons remove by equal
	 * path.
	 */
	public ArrayList images;
	
	View faceButton, closeButton, imageButton;
	ImageView tagLeft, tagRight, addImageView;
	private ImageView limitLeft, limitRight;
	LinearLayout imageLayout;
	ArrayList pointViews;
	
	TextView tagText;
	private TextView limitText;
	public int tagId=0;// 标签ID
	public int limitId= 0;// 发帖权限
	
	FixGridLayout tagGrid,limitGrid;
	
	/**
	 * Scale factor from AppManager.getUniformScale that multiplies every pixel size here; with 2.0
	 * the 10-unit padding in bindViews becomes 20 px.
	 */
	float density ;
	private Context context;
	private Activity activity;
	/**
	 * Index into gridAdapters of the emoji page on screen, which is the pager position minus one
	 * for the leading blank page.
	 */
	int currentPage = 0;
    /**
     * Receives onInputChanged on each title or content edit and onActionClicked when a picture is
     * wanted; when null these events go nowhere.
     */
    OnPublishActionListener callback;
	
    /**
     * The view and the context field use the application context, while the Activity is kept for
     * scaling in init and for the emoji adapters.
     */
    public PublishRelativeLayout(Activity context) {
		super(context.getApplicationContext());
		this.context = context.getApplicationContext();
		this.activity = context;
	}
    
	/**
	 * Used when inflated from XML; the context must be an Activity, because init casts it when
	 * activity is null.
	 */
	public PublishRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PublishRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Moves the highlight in the tag grid: the child whose tag equals the current tagId is greyed
	 * and unselected, the child carrying id turns white and selected, and id then becomes tagId.
	 * Every child must hold an Integer tag, as setTags gives it.
	 */
	final void selectTag(int id) {
		int count = tagGrid.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) tagGrid.getChildAt(i);
			if (tagId == (Integer) tv.getTag()) {
				tv.setTextColor(0xff999999);
				tv.setSelected(false);
			} else if (id == (Integer) tv.getTag()) {
				tv.setTextColor(0xffFFFFFF);
				tv.setSelected(true);
			}
		}
		tagId = id;
	}
	
	/**
	 * Order matters: density comes first because every size uses it, bindViews must find the
	 * children before anything touches them, and initFaceGrids must fill pageViews before
	 * initPoints makes one dot per page and initPager hands the pages to the pager.
	 */
	private void init() {
		density = AppManager.getUniformScale(activity != null ? activity : (Activity) context);
		int maxImagesCount = 3;
		// Sets initial capacity only; the three-image limit itself is checked in addImage.
		images = new ArrayList(maxImagesCount);
		bindViews();
		initFaceGrids();
		initPoints();
		initPager();
		initAddButton();
		initLimits();
	}
	
	private void initAddButton() {
		// With density 1.0, padding is 40 * 3 / 5 = 24, so the button is 220 - 24 = 196 px square
		// with 24 px above it, the same size as the thumbnails addImage builds.
		int padding = (int) (40* density) * 3 / 5;
		addImageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (220 * density) - padding, (int) (220 * density) - padding);
		params.setMargins((int) (22 * density), padding, padding, 0);
		addImageView.setLayoutParams(params);
		addImageView.setScaleType(ScaleType.FIT_XY);
		addImageView.setImageResource(R.drawable.group_topic_img_add);
		addImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setSelected(true);
				// Tapping the add button asks for another picture.
				if (callback != null) {
					callback.onActionClicked();
				}
			}
		});
		// The add button starts as the only child of imageLayout; addImage and the delete listener
		// count children on the basis that it sits last.
		imageLayout.addView(addImageView);
	}
	
	/**
	 * Looks up the inflated children, sizes them from a 5-unit base times density, and attaches
	 * this class as listener; with density 1.0 paddings are 10 px, buttons 75 px high and text 35
	 * px. The LayoutParams casts require each child to sit directly in this RelativeLayout.
	 */
	@SuppressLint("NewApi")
	private void bindViews() {
		int unit = 5;
		int padding_xxl = (int) (unit * 2 * density);
		int height = (int) (unit * 15 * density);
		findViewById(R.id.leyuan_topic_detail_replay_rl_input).setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl);
		this.facePager = (ViewPager) findViewById(R.id.leyuan_topic_detail_replay_vp_face);
		this.titleEdit = (EditText) findViewById(R.id.leyuan_topic_publish_et_title);
		this.titleEdit.setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl);
		this.titleEdit.setMinHeight((int) (unit * 15 * density));
		this.titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * unit * density);
		LayoutParams params = (LayoutParams) this.titleEdit.getLayoutParams();
		params.setMargins(0, padding_xxl, 0, 0);
		this.titleEdit.setOnFocusChangeListener(this);
		this.titleEdit.setOnTouchListener(touchListener );
		// onInputChanged fires for every title change, including the reset to empty in
		// clearInputs.
		this.titleEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (callback!=null) {
					callback.onInputChanged();
				}
			}
		});		
		this.contentEdit = (EditText) findViewById(R.id.leyuan_topic_publish_et_content);
		this.contentEdit.setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl);
		this.contentEdit.setMinHeight((int) (unit * 15 * density));
		this.contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * unit * density);
		params = (LayoutParams) this.contentEdit.getLayoutParams();
		params.setMargins(0, padding_xxl, 0, padding_xxl);
		this.contentEdit.setOnFocusChangeListener(this);
		this.contentEdit.setOnTouchListener(touchListener);
		// After each content change the host is told, then the text from 0 up to the cursor is
		// coloured dark grey and the selection is put back. If the selection end lies past the
		// text length, both ends are clamped to the length; with "abc" and the cursor at 2, chars
		// 0..2 are coloured and the cursor stays at 2.
		this.contentEdit.addTextChangedListener(new TextWatcher() {
			public int start;
			public int end;

			@Override
			public void afterTextChanged(Editable arg0) {
				if (callback != null) {
					callback.onInputChanged();
				}
				if(contentEdit.getSelectionEnd()>contentEdit.getText().length()){
					start = end = contentEdit.getText().length();
				}else{
					start= contentEdit.getSelectionStart();
					end = contentEdit.getSelectionEnd();
				}
				arg0.setSpan(new ForegroundColorSpan(0xff333333), 0, start, 0);
				// Putting the selection back keeps the cursor where it was once the span is set.
				contentEdit.setSelection(start, end);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {				
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {				
			}				
		});
		height = (int) (unit * 15 * density);
		this.faceButton = findViewById(R.id.leyuan_topic_publish_img_face);
		params = (LayoutParams) this.faceButton.getLayoutParams();
		params.width = height;
		params.height = height;
		this.faceButton.setOnClickListener(this);
		this.imageButton = findViewById(R.id.leyuan_topic_publish_img_img);
		params = (LayoutParams) this.imageButton.getLayoutParams();
		params.width = height;
		params.height = height;
		params.setMargins(padding_xxl, 0, 0, 0);
		this.imageButton.setOnClickListener(this);
		this.tagLeft = (ImageView) findViewById(R.id.leyuan_topic_publish_img_tag_left);
		params = (LayoutParams) this.tagLeft.getLayoutParams();
		params.width = (int) (13 * unit * density);
		params.height = height;
		params.setMargins(padding_xxl, 0, 0, 0);
		this.tagLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
		this.tagLeft.setOnClickListener(this);
		this.tagRight = (ImageView) findViewById(R.id.leyuan_topic_publish_img_tag_right);
		params = (LayoutParams) this.tagRight.getLayoutParams();
		params.width = (int) (2 * unit * density);
		params.height = height;
		this.tagRight.setImageResource(R.drawable.group_topic_tag_btn_normal_r);
		this.tagRight.setOnClickListener(this);
		
		this.tagText = (TextView) findViewById(R.id.leyuan_topic_publish_tv_tag);
		this.tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * unit * density);
		params = (LayoutParams) this.tagText.getLayoutParams();
		params.height = height;
		this.tagText.setOnClickListener(this);
		
		this.limitLeft = (ImageView) findViewById(R.id.leyuan_topic_publish_img_limit_left);
		params = (LayoutParams) this.limitLeft.getLayoutParams();
		params.width = (int) (13 * unit * density);
		params.height = height;
		params.setMargins(padding_xxl, 0, 0, 0);
		this.limitLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
		this.limitLeft.setOnClickListener(this);
		this.limitRight = (ImageView) findViewById(R.id.leyuan_topic_publish_img_limit_right);
		params = (LayoutParams) this.limitRight.getLayoutParams();
		params.width = (int) (2 * unit * density);
		params.height = height;
		this.limitRight.setImageResource(R.drawable.group_topic_limit_btn_r);
		this.limitRight.setOnClickListener(this);
		this.limitText = (TextView) findViewById(R.id.leyuan_topic_publish_tv_limit);
		this.limitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * unit * density);
		params = (LayoutParams) this.limitText.getLayoutParams();
		params.height = height;
		this.limitText.setOnClickListener(this);
		
		
		
		this.closeButton = findViewById(R.id.leyuan_topic_publish_img_close);
		params = (LayoutParams) this.closeButton.getLayoutParams();
		params.width = height;
		params.height = height;
		params.setMargins(padding_xxl, 0, 0, 0);
		this.closeButton.setOnClickListener(this);
		
		this.pointLayout = (LinearLayout) findViewById(R.id.leyuan_topic_publish_ll_point);
		params = (LayoutParams) this.pointLayout.getLayoutParams();
		params.bottomMargin = padding_xxl;
		this.faceLayout = findViewById(R.id.leyuan_topic_publish_facechoose);
		// The face, image, tag and limit panels share one height of 58 units, 290 px at density
		// 1.0.
		this.faceLayout.getLayoutParams().height = (int) (unit * 58 * density);
		this.faceLayout.setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl / 2);
		this.imageLayout = (LinearLayout) findViewById(R.id.leyuan_topic_publish_imgchoose);
		this.imageLayout.getLayoutParams().height = (int) (unit * 58 * density);
		this.imageLayout.setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl);
		this.tagGrid = (FixGridLayout) findViewById(R.id.leyuan_topic_publish_tagview);
		this.tagGrid.getLayoutParams().height = (int) (unit * 58 * density);
		this.tagGrid.setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl);
		this.limitGrid = (FixGridLayout) findViewById(R.id.leyuan_topic_publish_limitview);
		this.limitGrid.getLayoutParams().height = (int) (unit * 58 * density);
		this.limitGrid .setPadding(padding_xxl, padding_xxl, padding_xxl, padding_xxl);
	}

	/**
	 * Builds one seven-column transparent GridView per emoji group and places the grids between
	 * two blank pages. Each grid reports taps to onItemClick of this class.
	 */
	private void initFaceGrids() {
		// 首尾各加一个空白页
		pageViews = new ArrayList();
		View view = new View(context);
		view.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view);
		
		gridAdapters = new ArrayList();
		// 迭代处理
		for (int i = 0; i < faceGroups.size(); i++) {
			GridView grid = new GridView(context);
			// Adapters get the Activity when there is one, else the stored context.
			TopicFaceAdapter adapter = new TopicFaceAdapter((activity != null) ? activity: context, (List) faceGroups.get(i));
			grid.setAdapter( adapter);
			gridAdapters.add(adapter);
			grid.setOnItemClickListener(this);
			grid.setNumColumns(7);
			grid.setBackgroundColor(Color.TRANSPARENT);
			grid.setHorizontalSpacing(1);
			grid.setVerticalSpacing(1);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(Color.TRANSPARENT);
			// 5 * 2 * density / 2 gives 5 px of side padding at density 1.0.
			int px = (int) (5 * 2 * density / 2);
			grid.setPadding(px, 0, px, 0);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			grid.setGravity(Gravity.CENTER);
			pageViews.add(grid);
		}
		View view2 = new View(context);
		view2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view2);
	}

	/**
	 * Makes one dot per page, 12 * density px square with 10 * density px side margins. The dots
	 * for the two blank pages are GONE, and dot 1, the first emoji page, starts selected.
	 */
	private void initPoints() {
		this.pointViews = new ArrayList();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.drawable.leyuan_face_point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			int px = (int) (5 * 2 * density);
			int size = (int) (3 * 2 * 2 * density);
			params.leftMargin = px;
			params.rightMargin = px;
			params.width = size;
			params.height = size;
			pointLayout.addView(img, params);
			if (i == 0 || i == pageViews.size() - 1) {
				img.setVisibility(View.GONE);
			}
			if (i == 1) {
				img.setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
			pointViews.add(img);
		}
	}

	/**
	 * setCurrentItem(1) runs before the listener is attached, so onPageSelected does not fire for
	 * it; currentPage is set to 0 by hand to match page 1.
	 */
	private void initPager() {
		facePager.setAdapter(new ViewPagerAdapter(pageViews));
		facePager.setCurrentItem(1);
		currentPage = 0;
		facePager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Pager position p maps to adapter p - 1. A blank page gives -1 or the group
				// count, but blank pages hold no grid, so no onItemClick reads currentPage there.
				currentPage = arg0 - 1;
				selectPoint(arg0);
			}
		});
	}
	
	/**
	 * Shared by both text fields. On finger up it asks for the keyboard, focuses the touched
	 * field, and closes the emoji and image panels along with the close button. Returning false
	 * lets the EditText still handle the touch itself, for example to place the cursor.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_UP){
				showKeyboard();
				view.requestFocus();
				hideFaceLayout();
				hideImageLayout();
				if(closeButton!=null){
					closeButton.setVisibility(View.GONE);
				}
			}
			return false;
		}
	};
	
    /**
     * Resets the image strip to just the add button; with no images it does nothing.
     */
    private void clearImages(){
    	if(images.size()>0){
    		images.clear();
    		imageLayout.removeAllViews();
    		imageLayout.addView(addImageView);
    	}
    }
    
    /**
     * Swaps the tag button between its normal and selected images only while no tag is chosen
     * (tagId 0); once a tag is set, the images chosen by setTags stay.
     */
    final void setTagSelected(boolean flag) {
    	if(tagId==0){
			if (flag) {
				tagLeft.setImageResource(R.drawable.group_topic_tag_btn_selected_l);
				tagRight.setImageResource(R.drawable.group_topic_tag_btn_selected_r);
			} else {
				tagLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
				tagRight.setImageResource(R.drawable.group_topic_tag_btn_normal_r);
			}    		
    	}
	}
    
    
	/**
	 * Asks for the soft keyboard on the focused child. It does nothing when no child has focus,
	 * and it calls showSoftInput only when InputMethodManager.isActive() is false.
	 */
	public void showKeyboard() {
		View v = getFocusedChild();
		if (v == null) {
			return;
		} else {
			InputMethodManager manager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (!manager.isActive()) {
				manager.showSoftInput(v, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Highlights dot index and resets the rest; the loop starts at 1, so dot 0, the hidden leading
	 * one, is never touched.
	 */
	public void selectPoint(int index) {
		for (int j = 1; j < pointViews.size(); j++) {
			if (index == j) {
				((ImageView) pointViews.get(j)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			} else {
				((ImageView) pointViews.get(j)).setBackgroundResource(R.drawable.leyuan_face_point_normal);
			}
		}
	}

	/**
	 * Rebuilds the tag grid from a SparseArray mapping id to CharSequence label, in three columns
	 * with 15 * density px spacing. The entry equal to tagId starts highlighted, and a null array
	 * leaves the grid empty.
	 */
	public void setTags(SparseArray tags) {
		tagGrid.removeAllViews();
		int padding = (int) (15 * density);
		tagGrid.horizontalSpacing= padding;
		tagGrid.verticalSpacing= padding;
		tagGrid.gravity=Gravity.TOP;
		tagGrid.columnCount= 3;
		OnClickListener tagsClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = (Integer) v.getTag();
				selectTag(id);
				CharSequence tag = (CharSequence) tags.get(id);
				// Id 0 is the no-tag choice: it clears the label and restores the plain tag
				// button. Any other id shows its label 10 * density px from the button.
				if(id == 0){
					tagLeft.setImageResource(R.drawable.group_topic_tag_btn_normal_l);
					tagRight.setImageResource(R.drawable.group_topic_tag_btn_normal_r);
					tagText.setText("");
					tagText.setPadding(0, 0, 0, 0);
				}else{
					tagLeft.setImageResource(R.drawable.group_topic_tag_btn_hastag_l);
					tagRight.setImageResource(R.drawable.group_topic_tag_btn_hastag_r);
					tagText.setPadding((int) (2 * 5 * density), 0, 0, 0);
					tagText.setText(tag);
				}
			}
		};
		int tagCount = tags == null ? 0 : tags.size();
		LinearLayout.LayoutParams firstItemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		float textSize = 7 * 5 * density;
		for (int i = 0; i < tagCount; i++) {
			int tag = tags.keyAt(i);
			TextView item = new TextView(context);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			item.setText((CharSequence) tags.get(tag));
			item.setTag(tag);
			item.setLayoutParams(i == 0 ? firstItemLayoutParams : itemLayoutParams);
			item.setOnClickListener(tagsClickListener);
			item.invalidate();
			item.setBackgroundResource(R.drawable.group_tag_bg_selector);
			if(tag == tagId){
				item.setTextColor(0xffFFFFFF);
				item.setSelected(true);
			}else{
				item.setTextColor(0xff999999);
				item.setSelected(false);
			}
			tagGrid.addView(item);
		}
		// Keeps an earlier choice across rebuilds: if tagId is still in the new array, the tag
		// button and label are restored; otherwise they stay as they were.
		if(tagId!=0 && tags != null && tags.get(tagId)!=null){
			tagLeft.setImageResource(R.drawable.group_topic_tag_btn_hastag_l);
			tagRight.setImageResource(R.drawable.group_topic_tag_btn_hastag_r);
			tagText.setPadding((int) (2 * 5 * density), 0, 0, 0);
			tagText.setText((CharSequence) tags.get(tagId));
		}
	}
	/**
	 * Adds one thumbnail cell while fewer than three paths are held, and ignores a fourth call.
	 * The cell is 220 * density px square, with the image inset from the top and right so the
	 * delete icon sits over that corner.
	 */
	public void addImage(String imagePath) {
		if(images.size() < 3){
			images.add(imagePath);
			// At density 1.0: width 220, addImageSize 40, delImageSize 10, padding 24, and imgSize
			// 196.
			int width = (int) (44 * 5 * density);
			int addImageSize = (int) (8 * 5 * density);
			int delImageSize = (int) (2 * 5 * density);
			int padding = addImageSize * 3 / 5;
			int imgSize = width - padding;
			
			RelativeLayout item = new RelativeLayout(context);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, width);
			itemParams.setMargins((int) (22 * density), 0, 0, 0);
			item.setLayoutParams(itemParams);
			ImageView iv = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
			params.setMargins(0, padding, padding, 0);
			iv.setLayoutParams( params );
			iv.setScaleType(ScaleType.CENTER);
			// Decoded by ImageUtils.decodeSampledBitmap with imgSize as the target size, 196 px at
			// density 1.0.
			Bitmap bitmap = ImageUtils.decodeSampledBitmap(imagePath,  imgSize);
			iv.setImageBitmap(bitmap);
			item.addView(iv);

			ImageView delLayout = new ImageView(context);
			delLayout.setScaleType(ScaleType.FIT_XY);
			// The delete icon gets a 50 px box in the top-right corner with 10 px padding on its
			// left and bottom, leaving 40 px for the icon; its tag is the path the delete listener
			// removes.
			params = new RelativeLayout.LayoutParams(addImageSize + delImageSize, addImageSize + delImageSize);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			delLayout.setPadding(delImageSize, 0, 0, delImageSize);
			delLayout.setImageResource(R.drawable.leyuan_topic_img_del);
			delLayout.setTag(imagePath);
			delLayout.setLayoutParams(params);
			delLayout.setOnClickListener(deleteClickListener);
			item.addView(delLayout);
			// Cells go in just before the add button. Trace: [add] becomes [img1, add], then
			// [img1, img2, add]; at the third image the count is 3, so the add button at index 2
			// is removed and img3 appended, giving [img1, img2, img3].
			int count = imageLayout.getChildCount();
			if (imageLayout.getChildCount() < 3) {
				imageLayout.addView(item, count - 1);
			} else if (imageLayout.getChildCount() == 3) {
				imageLayout.removeViewAt(2);
				imageLayout.addView(item);
			}
		}
	}

	/**
	 * Removes the tapped cell, which is the delete icon's parent, and the first path equal to its
	 * tag from images. When fewer than three children remain, the add button is removed and
	 * appended again, so it ends up last exactly once. Deleting img2 from [img1, img2, img3] gives
	 * [img1, img3, add].
	 */
	private OnClickListener deleteClickListener = new OnClickListener() {

		public void onClick(View v) {
			int position = imageLayout.indexOfChild((View) v.getParent());
			imageLayout.removeViewAt(position);
			String imagePath = (String) ((View) v).getTag();
            if(images.contains(imagePath)){
            	images.remove(imagePath);
            }
			if (imageLayout.getChildCount() < 3) {
				imageLayout.removeView(addImageView);
				imageLayout.addView(addImageView);
			}
		}
	};
	
	/**
	 * Hides the soft keyboard for this view's window when InputMethodManager reports it active.
	 */
	public void hideKeyboard() {
		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Highlights the limit grid child whose Integer tag equals the limitId field and greys the
	 * others.
	 */
	public void updateLimitSelection(int limitId2){
		int count = limitGrid.getChildCount();
		for(int i=0; i<count; i++){
			TextView tv = (TextView) limitGrid.getChildAt(i);
			if (limitId == (Integer) tv.getTag()) {
				tv.setTextColor(0xffFFFFFF);
				tv.setSelected(true);
			}else{
				tv.setTextColor(0xff999999);
				tv.setSelected(false);
			}
		}
	}
	
    /**
     * Drops title focus only; the text is kept.
     */
    public void clearTitle(){
		titleEdit.clearFocus();
    }
    
    /**
     * Drops content focus and hides the keyboard; the text is kept.
     */
    public void clearContent(){
		contentEdit.clearFocus();
		hideKeyboard();
    }
    
    /**
     * Closes the tag and limit grids, so publishing starts with no panel open.
     */
    public void clearTags(){
		tagGrid.setVisibility(View.GONE);
		limitGrid.setVisibility(View.GONE);
    }
    
    /**
     * Empties both fields, which runs their text watchers and so calls onInputChanged, then resets
     * the image strip.
     */
    public void clearInputs(String parent){
		titleEdit.clearFocus();
		titleEdit.setText("");
		contentEdit.clearFocus();
		contentEdit.setText("");
		clearImages();
    }
	/**
	 * Shows the limit button parts and stores limit. Codes 0, 1 and 2 each set their own left
	 * image and the label from Post.visibilityLabel; any other code keeps the earlier image and
	 * text. The grid highlight is then refreshed.
	 */
	public void setLimit(int limit) {
		limitLeft.setVisibility(View.VISIBLE);
		limitRight.setVisibility(View.VISIBLE);
		limitText.setVisibility(View.VISIBLE);
		limitId = limit;
		if (limit == 0) {
			limitLeft.setImageResource(R.drawable.group_topic_limit_btn_l_open);
			limitText.setText(Post.visibilityLabel(limit));
		} else if (limit == 1) {
			limitLeft.setImageResource(R.drawable.group_topic_limit_btn_l_only);
			limitText.setText(Post.visibilityLabel(limit));
		} else if (limit == 2) {
			limitLeft.setImageResource(R.drawable.group_topic_limit_btn_l_closepost);
			limitText.setText(Post.visibilityLabel(limit));
		}
		updateLimitSelection(limit);
	}
	
	/**
	 * Returns true only when the panel was visible and is now hidden; false means nothing changed.
	 */
	public boolean hideFaceLayout() {
		if(faceLayout.getVisibility() == View.VISIBLE){
			faceLayout.setVisibility(View.GONE);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Same contract as hideFaceLayout, for the image strip.
	 */
	public boolean hideImageLayout() {
		if (imageLayout.getVisibility() == View.VISIBLE) {
			imageLayout.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The emoji panel container, found by bindViews and toggled by the face button.
	 */
	View faceLayout;

	

	/**
	 * Builds the limit choices from Post.visibilityCodes(). A null array gives an empty grid.
	 */
	public void initLimits() {
		// Limit items use 15 * density px padding and spacing in three columns, like the tag grid.
		limitGrid.removeAllViews();
		int unit=5;
		int padding = (int) (unit * 3 * density);
		limitGrid.horizontalSpacing = padding;
		limitGrid.verticalSpacing = padding;
		limitGrid.gravity = Gravity.TOP;
		limitGrid.columnCount= 3;
		// A tap calls setLimit with the item's Integer tag, which updates the button and the
		// highlight.
		OnClickListener tagsClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = (Integer) v.getTag();
				setLimit(id);
			}
		};
		int[] limits = Post.visibilityCodes();
		int tagCount = null == limits ? 0 : limits.length;
		LinearLayout.LayoutParams firstItemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		float textSize = 7 * 5 * density;
		for (int i = 0; i < tagCount; i++) {
			int id = limits[i];
			TextView item = new TextView(context);
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			item.setText(Post.visibilityLabel(id));
			item.setTag(id);
			item.setLayoutParams(i == 0 ? firstItemLayoutParams : itemLayoutParams);
			item.setOnClickListener(tagsClickListener );
			item.invalidate();
			item.setBackgroundResource(R.drawable.group_tag_bg_selector);
			if(id == limitId){
				item.setTextColor(0xffFFFFFF);
				item.setSelected(true);
			}else{
				item.setTextColor(0xff999999);
				item.setSelected(false);
			}
			limitGrid.addView(item);
		}
	}
	public String getContent() {
		return contentEdit.getText().toString();
	}
	public int getCurrentLimitId() {
		return limitId;
	}
	/**
	 * A fixed 97 units scaled by density, for example 194 px at 2.0.
	 */
	public int getMinHeight() {
		return (int)(97*density);
	}
	public String getTitle() {
		return titleEdit.getText().toString();
	}
	
	/**
	 * The face, image, tag and limit controls each toggle their own panel. Opening one hides the
	 * keyboard, closes the other three and clears their buttons' selected state, then shows the
	 * panel with the close button. Closing it hides both and asks for the keyboard again. The
	 * close button shuts every open panel.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.leyuan_topic_publish_img_face:
			if(faceLayout.getVisibility() == View.VISIBLE){
				view.setSelected(false);
				showKeyboard();
				faceLayout.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
			}else{
				view.setSelected(true);
				hideKeyboard();
				if(imageLayout.getVisibility() == View.VISIBLE){
					imageLayout.setVisibility(View.GONE);
					imageButton.setSelected(false);
				}
				if(tagGrid.getVisibility() == View.VISIBLE){
					tagGrid.setVisibility(View.GONE);
					setTagSelected(false);
				}
				if(limitGrid.getVisibility()==View.VISIBLE){
					limitGrid.setVisibility(View.GONE);
				}
				faceLayout.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.leyuan_topic_publish_img_img:
			if(imageLayout.getVisibility() == View.VISIBLE){
				view.setSelected(false);
				imageLayout.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				showKeyboard();
			}else{
				view.setSelected(true);
				hideKeyboard();
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
					faceButton.setSelected(false);
				}
				if(tagGrid.getVisibility() == View.VISIBLE){
					tagGrid.setVisibility(View.GONE);
					setTagSelected(false);
				}
				// Opening the image strip with no pictures asks the host for one straight away
				// through onActionClicked.
				if (callback != null && images.size() == 0) {
					callback.onActionClicked();
				}
				if (limitGrid.getVisibility()==View.VISIBLE) {
					limitGrid.setVisibility(View.GONE);
				}
				imageLayout.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.leyuan_topic_publish_img_tag_left:
		case R.id.leyuan_topic_publish_tv_tag:
		case R.id.leyuan_topic_publish_img_tag_right:
			// The two tag images and the label act as one button.
			if(tagGrid.getVisibility() == View.VISIBLE){
				setTagSelected(false);
				tagGrid.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				showKeyboard();
			}else{
				hideKeyboard();
				setTagSelected(true);
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
					faceButton.setSelected(false);
				}
				if(imageLayout.getVisibility() == View.VISIBLE){
					imageLayout.setVisibility(View.GONE);
					imageButton.setSelected(false);
				}
				if (limitGrid.getVisibility()==View.VISIBLE) {
					limitGrid.setVisibility(View.GONE);
				}
				tagGrid.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.leyuan_topic_publish_img_limit_left:
		case R.id.leyuan_topic_publish_tv_limit:
		case R.id.leyuan_topic_publish_img_limit_right:
			// Unlike the other panels, no selected state is set on the limit controls, so only
			// visibility changes here.
			if(limitGrid.getVisibility() == View.VISIBLE){
				limitGrid.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				showKeyboard();
			}else{
				hideKeyboard();
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
					faceButton.setSelected(false);
				}
				if(imageLayout.getVisibility() == View.VISIBLE){
					imageLayout.setVisibility(View.GONE);
					imageButton.setSelected(false);
				}
				if (tagGrid.getVisibility() == View.VISIBLE) {
					tagGrid.setVisibility(View.GONE);
					setTagSelected(false);
				}
				limitGrid.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.leyuan_topic_publish_img_close:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				faceButton.setSelected(false);
			}
			if(imageLayout.getVisibility() == View.VISIBLE){
				imageLayout.setVisibility(View.GONE);
				imageButton.setSelected(false);
			}
			if (tagGrid.getVisibility() == View.VISIBLE) {
				tagGrid.setVisibility(View.GONE);
				setTagSelected(false);
			}
			if (limitGrid.getVisibility()==View.VISIBLE) {
				limitGrid.setVisibility(View.GONE);
			}
			closeButton.setVisibility(View.GONE);
			showKeyboard();
			break;
		}
	}

	/**
	 * Inflation is complete here, so the children exist. faceGroups is read before init because
	 * initFaceGrids iterates it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		faceGroups = EmojiManager.getInstance(context).pages;
		init();
	}

	/**
	 * The face and image buttons work only while the content field has focus: the title field
	 * disables them and the content field enables them again. Losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (view.getId() == R.id.leyuan_topic_publish_et_title) {
				faceButton.setEnabled(false);
				imageButton.setEnabled(false);
			} else if (view.getId() == R.id.leyuan_topic_publish_et_content) {
				faceButton.setEnabled(true);
				imageButton.setEnabled(true);
			}
		}
	}

	/**
	 * Handles taps in any emoji grid; the adapter is chosen by currentPage, since only the grid on
	 * screen can be tapped.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        TopicFaceAdapter adapter = (TopicFaceAdapter) gridAdapters.get(currentPage);
        EmojiItem item = (EmojiItem)adapter.getItem(position);
		// The delete item removes backwards from the cursor. If the character before it is "]" and
		// a "[" appears earlier, the whole bracket run goes and the method returns. For example,
		// "hi[ab]" with the cursor at 6 finds "[" at 2 and deletes 2..6, leaving "hi". Otherwise
		// one character is removed, and with the cursor at 0 nothing is removed.
		if (item.resId == R.drawable.group_topic_face_del) {
        	int index = contentEdit.getSelectionStart();
            String text = contentEdit.getText().toString();
            if(index > 0){
                String s = text.substring(index - 1, index);
                int end = text.lastIndexOf("[", index - 1);
                if ("]".equals(s) && end >= 0) {
                    contentEdit.getText().delete(end , index);
                    return;
                } else {
                	contentEdit.getText().delete(index - 1, index);
                }
            }
        }
		// Items with empty text put nothing into the field.
		if(TextUtils.isEmpty(item.text)){
			return;
		}
		if(corpusListener!=null){
			corpusListener.onPermissionChanged(item);
		}
		// The span is sized to 1.3 times the content text size, so 35 px text gives (int) 45.5 =
		// 45 px. It is appended at the end of the content, not at the cursor.
		SpannableString face = EmojiManager.getInstance(context).createEmojiSpan(getContext(), item.resId, item.text, (int)(1.3f*contentEdit.getTextSize()));
		contentEdit.append(face);
	}
	
	/**
	 * Keeps one callback; a new call replaces the old one, and null stops the events.
	 */
	public void setCallback(OnPublishActionListener mPublishCallback) {
		this.callback = mPublishCallback;
	}

    /**
     * 设置监听事件
     * 
     * @param mCallBack
     */
    public void setOnCorpusSelectedListener(OnPermissionChangedListener mCallBack)
    {
        // Only one listener is kept; a later call replaces it.
        this.corpusListener = mCallBack;
    }
}
