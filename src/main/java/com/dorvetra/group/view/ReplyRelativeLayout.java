/*
 * A topic reply bar built from inflated XML. It has a text box, a send label, and two toggle
 * buttons that open an emoji panel and an image panel. onFinishInflate loads the emoji pages and
 * runs initLayout, and every other method relies on the views, lists and density that initLayout
 * sets up. The emoji panel is a ViewPager of GridViews between two blank pages, with one indicator
 * point per page. Tapping an emoji inserts a span into the text, and the delete emoji removes a
 * bracketed token. The image panel holds up to three picked images with delete icons, plus an add
 * button. postEnabled gates every click.
 */
package com.dorvetra.group.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
import android.widget.Toast;

import com.dorvetra.group.adapter.TopicFaceAdapter;
import com.dorvetra.group.adapter.ViewPagerAdapter;
import com.dorvetra.group.emoji.EmojiManager;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.EmojiItem;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ReplyRelativeLayout extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener
{
	/**
	 * One List of emoji items per grid page, taken from EmojiManager in onFinishInflate.
	 */
	private List faceGroups;

	/**
	 * One TopicFaceAdapter per grid, in the same order as faceGroups; currentAdapterIndex picks
	 * the one that onItemClick reads.
	 */
	private List faceAdapters;

	/**
	 * Paths of picked images, at most three, in the same order as their views in imagePanel.
	 */
	public ArrayList selectedImages;
	/**
	 * One point per entry in pageViews, including the hidden ones for the two blank end pages, so
	 * indexes match ViewPager positions.
	 */
	ArrayList pointViews;
	private ArrayList pageViews;
	ViewPager faceViewPager;// 表情页切换控件
	private LinearLayout pointContainer;// 表情页切换提示点
	private EditText editText;
	private View imageButton;
	private View faceButton;
	private OnPermissionChangedListener corpusListener;
	LinearLayout imagePanel;
	private View facePanel;
	private Context context;
	private Activity activity = null;
	private float density;
	/**
	 * Index into faceAdapters; it starts at 0 for ViewPager position 1, because position 0 is the
	 * leading blank page.
	 */
	int currentAdapterIndex = 0;
	ImageView addImageView;

	PopupCallback callback;

	private boolean postEnabled = true;

	public ReplyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ReplyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Keeps the Activity, which supplies density and the adapters' context; the other constructors
	 * leave it null.
	 */
	public ReplyRelativeLayout(Activity activity) {
		super(activity.getApplicationContext());
		this.context = activity.getApplicationContext();
		this.activity = activity;
	}

	private void initLayout()
	{
		// Order matters: bindViews finds the panels and point container that the later steps fill,
		// and initPointViews makes one point per page built by initFacePages.
		density = AppManager.getUniformScale(activity);
		selectedImages = new ArrayList(3);
		bindViews();
		initFacePages();
		initPointViews();
		initViewPager();
		initImageAdd();
	}

	private void initImageAdd()
	{
		int targetSize = 220;
		int margin = 40;
		// With density 1, realSize is 220 and realMargin is 40*3/5 = 24. The add button is then
		// 196 px square with 24 px top and right margins, the same box the picked images get in
		// addSelectedImage.
		int realSize = (int)(targetSize * density);
		int realMargin = (int)(margin * density) * 3/5;
		addImageView = new ImageView(context);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(realSize-realMargin, realSize-realMargin);
		ll1.setMargins((int)(22*density), realMargin, realMargin, 0);
		addImageView.setLayoutParams(ll1);
		addImageView.setScaleType(ScaleType.FIT_XY);
		addImageView.setImageResource(R.drawable.group_topic_img_add);
		addImageView.setOnClickListener(new ReplyActionClickListener(this));
		imagePanel.addView(addImageView);
	}

	private void bindViews()
	{
		int replyPadding = 10;
		int faceSize = 75;
		int inputSize = 35;
		// Every size in this method is a base value times density; for example, padding 10 becomes
		// 20 at density 2.
		findViewById(R.id.leyuan_topic_detail_replay_rl_input).setPadding(
				(int)(replyPadding*density), (int)(replyPadding*density),
				(int)(replyPadding*density), (int)(replyPadding*density));
		faceViewPager = (ViewPager)findViewById(R.id.leyuan_topic_detail_replay_vp_face);
		editText = (EditText)findViewById(R.id.leyuan_topic_detail_reply_edit);
		editText.setPadding((int)(replyPadding*density), (int)(replyPadding*density),
				(int)(replyPadding*density), (int)(replyPadding*density));
		editText.setMinHeight((int)(faceSize*density));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				inputSize * density);
		((LayoutParams)editText.getLayoutParams()).setMargins((int)(replyPadding*density), 0, (int)(replyPadding*density),
				0);
		editText.setOnClickListener(this);
		editText.addTextChangedListener(new ReplyEmojiFilter(this));

		TextView replySend = (TextView)findViewById(R.id.group_topic_detail_reply_send);
		replySend.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				inputSize * density);
		replySend.setTextColor(0xFF8FA1C7);
		replySend.getLayoutParams().width = (int)(100*density);

		faceButton = findViewById(R.id.leyuan_topic_detail_reply_img_face);
		LayoutParams ll = (LayoutParams)faceButton.getLayoutParams();
		ll.width = (int)(faceSize*density);
		ll.height = (int)(faceSize*density);
		faceButton.setOnClickListener(this);

		imageButton = findViewById(R.id.leyuan_topic_detail_reply_img_img);
		ll = (LayoutParams)imageButton.getLayoutParams();
		ll.width = (int)(faceSize*density);
		ll.height = (int)(faceSize*density);
		ll.setMargins((int)(replyPadding*density), 0, 0, 0);
		imageButton.setOnClickListener(this);

		pointContainer = (LinearLayout)findViewById(R.id.leyuan_topic_detail_reply_ll_point);
		((LayoutParams)pointContainer.getLayoutParams()).bottomMargin = (int)(replyPadding*density);

		facePanel = findViewById(R.id.leyuan_topic_detail_reply_facechoose);
		facePanel.getLayoutParams().height = (int)(290*density);
		facePanel.setPadding((int)(replyPadding*density), (int)(replyPadding*density),
				(int)(replyPadding*density), (int)(replyPadding*density)/2);

		imagePanel = (LinearLayout)findViewById(R.id.leyuan_topic_detail_reply_imgchoose);
		imagePanel.getLayoutParams().height = (int)(290*density);
		imagePanel.setPadding((int)(replyPadding*density), (int)(replyPadding*density),
				(int)(replyPadding*density), (int)(replyPadding*density));
	}

	private void initFacePages()
	{
		// Transparent blank pages at both ends frame the emoji grids, so grid i sits at ViewPager
		// position i+1.
		pageViews = new ArrayList();
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters = new ArrayList();
		for(int i = 0;i < faceGroups.size();i++)
		{
			GridView view = new GridView(context);
			TopicFaceAdapter adapter = new TopicFaceAdapter(
					activity != null ? activity : context, (List)faceGroups.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			int publicPadding = 10;
			view.setPadding((int)((publicPadding * density) / 2), 0, (int)((publicPadding * density) / 2), 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void initPointViews()
	{
		pointViews = new ArrayList();
		for(int i = 0;i < pageViews.size();i++)
		{
			ImageView pointView = new ImageView(context);
			pointView.setBackgroundResource(R.drawable.leyuan_face_point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			int pointLeftMargin = 10;
			int pointWidthAndHeight = 12;
			params.leftMargin = (int)(pointLeftMargin * density);
			params.rightMargin = (int)(pointLeftMargin * density);
			params.width = (int)(pointWidthAndHeight * density);
			params.height = (int)(pointWidthAndHeight * density);
			pointContainer.addView(pointView,params);
			// Points for the two blank end pages are hidden, and point 1 starts selected to match
			// setCurrentItem(1) below.
			if(i == 0 || i == pageViews.size() - 1)
			{
				pointView.setVisibility(View.GONE);
			}
			if(i == 1)
			{
				pointView.setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
			pointViews.add(pointView);
		}
	}

	private void initViewPager()
	{
		faceViewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// Opens on the first emoji grid, not the leading blank page.
		faceViewPager.setCurrentItem(1);
		currentAdapterIndex = 0;
		faceViewPager.setOnPageChangeListener(new FacePageChangeListener(this));
	}

	public void selectPoint(int currentMainIndex)
	{
		// Starting at 1 leaves the hidden point of the leading blank page untouched; every other
		// point is reset, and the one at currentMainIndex is marked selected.
		for(int i = 1;i < pointViews.size();i++)
		{
			if(i == currentMainIndex)
			{
				((ImageView)pointViews.get(i))
						.setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
			else
			{
				((ImageView)pointViews.get(i))
						.setBackgroundResource(R.drawable.leyuan_face_point_normal);
			}
		}
	}

	public void addSelectedImage(String path)
	{
		int max = 3;
		// Paths past the third are ignored without notice.
		if(selectedImages.size()<max)
		{
			selectedImages.add(path);
			int targetSize = 220;
			int margin = 40;
			int padding = 10;
			int finalSize = (int)(targetSize * density);
			int finalMargin = (int)(margin * density);
			int finalPadding = (int)(padding * density);
			int finalRealMargin = finalMargin*3/5;
			RelativeLayout imageWrapper = new RelativeLayout(context);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(finalSize, finalSize);
			ll.setMargins((int)(22*density), 0, 0, 0);
			imageWrapper.setLayoutParams(ll);
			ImageView image = new ImageView(context);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(finalSize-finalRealMargin, finalSize-finalRealMargin);
			rl.setMargins(0, finalRealMargin, finalRealMargin, 0);
			image.setLayoutParams(rl);
			image.setScaleType(ScaleType.CENTER);
			image.setImageBitmap(ImageUtils.decodeSampledBitmap(path, finalSize-finalRealMargin));
			imageWrapper.addView(image);
			ImageView delImageView = new ImageView(context);
			delImageView.setScaleType(ScaleType.FIT_XY);
			// The delete icon is a (finalMargin+finalPadding)-pixel square at the top-right
			// corner, over the margin left beside the image. Its path tag tells the click listener
			// which image to remove.
			rl = new RelativeLayout.LayoutParams(finalMargin+finalPadding, finalMargin+finalPadding);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			delImageView.setPadding(finalPadding, 0, 0, finalPadding);
			delImageView.setImageResource(R.drawable.leyuan_topic_img_del);
			delImageView.setTag(path);
			delImageView.setLayoutParams(rl);
			delImageView.setOnClickListener(delButtonListener);
			imageWrapper.addView(delImageView);
			// imagePanel holds the images followed by the add button. Below three children the new
			// image goes just before the button: [add] becomes [img, add], then [img, img, add].
			// At three children the button at index 2 is removed and the third image takes its
			// place, so a full panel shows no add button.
			int cousor = imagePanel.getChildCount();
			if(imagePanel.getChildCount()<3)
			{
				imagePanel.addView(imageWrapper,cousor-1);
			}
			else if(imagePanel.getChildCount()==3)
			{
				imagePanel.removeViewAt(2);
				imagePanel.addView(imageWrapper);
			}
		}
	}

	private OnClickListener delButtonListener = new ReplyRemoveImageListener(
			this);

	public void showSoftInput()
	{
		editText.requestFocus();
		View currentFocus = this.getFocusedChild();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard only when the input method reports no active view and a child holds
		// focus.
		if(!imm.isActive()&&currentFocus!=null)
		{
			imm.showSoftInput(currentFocus, 0);
		}
	}

	public void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive())
		{
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void clearSelectedImages()
	{
		if(selectedImages.size()>0)
		{
			// Rebuilds the panel as just the add button, which also puts back the button that the
			// third image replaced.
			selectedImages.clear();
			imagePanel.removeAllViews();
			imagePanel.addView(addImageView);
		}
	}

	public void resetInput(String hint)
	{
		// Clears the focus, text and picked images; the hint falls back as in setReplyHint.
		editText.clearFocus();
		editText.setText("");
		editText.setHint(hint==null?"回复楼主":hint);
		clearSelectedImages();
	}

	/**
	 * Changes only the hint; a null hint goes back to replying to the topic itself.
	 */
	public void setReplyHint(String hint)
	{
		editText.setHint(hint==null?"回复楼主":hint);
	}

	public boolean hideFacePanel()
	{
		if(facePanel.getVisibility() == View.VISIBLE)
		{
			facePanel.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public boolean hideImagePanel()
	{
		if(imagePanel.getVisibility() == View.VISIBLE)
		{
			imagePanel.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	public void focusInput()
	{
		editText.requestFocus();
	}

	public boolean isPostEnabled()
	{
		return this.postEnabled;
	}

	public String getContent()
	{
		return editText.getText().toString();
	}

	public int getMinHeight()
	{
		// 97 base pixels: the 75 px face button, plus the input row's 10 px top and bottom padding
		// from bindViews, plus 2; at density 2 this is 194.
		int height = 75+10+10+2;
		return (int)(height * density);
	}

	@Override
	public void onClick(View v)
	{
		// With posting off, every click here only shows a toast; the toggle buttons stay clickable
		// because setPostEnabled disables only the text box.
		if(!this.postEnabled)
		{
			Toast.makeText(context, "该话题禁止回复", Toast.LENGTH_LONG).show();
			return;
		}
		switch(v.getId())
		{
			// Tapping the text box closes both panels so the keyboard can take their place.
			case R.id.leyuan_topic_detail_reply_edit:
				if(facePanel.getVisibility() == View.VISIBLE)
				{
					facePanel.setVisibility(View.GONE);
					faceButton.setSelected(false);
				}
				if(imagePanel.getVisibility() == View.VISIBLE)
				{
					imagePanel.setVisibility(View.GONE);
					imageButton.setSelected(false);
				}
				break;
			case R.id.leyuan_topic_detail_reply_img_face:
				// Each toggle either closes its own panel and brings back the keyboard, or hides
				// the keyboard, closes the other panel and opens its own; through these clicks at
				// most one panel is visible.
				if(facePanel.getVisibility() == View.VISIBLE)
				{
					v.setSelected(false);					
					showSoftInput();
					facePanel.setVisibility(View.GONE);
				}
				else
				{
					v.setSelected(true);
					hideSoftInput();
					if(imagePanel.getVisibility() == View.VISIBLE)
					{
						imagePanel.setVisibility(View.GONE);
						imageButton.setSelected(false);
					}
					facePanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.leyuan_topic_detail_reply_img_img:
				if(imagePanel.getVisibility() == View.VISIBLE)
				{
					v.setSelected(false);
					imagePanel.setVisibility(View.GONE);
					showSoftInput();
				}
				else
				{
					v.setSelected(true);
					hideSoftInput();
					if(facePanel.getVisibility() == View.VISIBLE)
					{
						facePanel.setVisibility(View.GONE);
						faceButton.setSelected(false);
					}
					// When no images are picked yet, opening the panel also asks the callback to
					// show its popup.
					if(callback != null)
					{
						if(selectedImages.size() == 0)
						{
							callback.showTopicPopup();
						}
					}
					imagePanel.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// faceGroups must be set before initLayout, because initFacePages builds one grid per
		// group.
		faceGroups = EmojiManager.getInstance(context).pages;
		initLayout();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		// Reads from the adapter of the current page, so currentAdapterIndex must match the
		// visible grid or another page's item is taken.
		EmojiItem item = (EmojiItem)((TopicFaceAdapter)faceAdapters
				.get(this.currentAdapterIndex)).getItem(position);
		if(item.resId == R.drawable.group_topic_face_del)
		{
			int currentPosition = editText.getSelectionStart();
			String text = editText.getText().toString();
			if(currentPosition > 0)
			{
				// Example: with "hi[smile]" and the cursor at 9, the last character is ']' and the
				// nearest '[' before it is at 2. Indexes 2 to 9 are deleted, leaving "hi".
				// Otherwise only the single character before the cursor goes.
				String text1 = text.substring(currentPosition - 1, currentPosition);
				int start1 = text.lastIndexOf("[", currentPosition - 1);
				if("]".equals(text1) && start1 >= 0)
				{
					editText.getText().delete(start1, currentPosition);
					return;
				}
				// After a one-character delete, control falls through to the text check below, so
				// a delete item with empty text inserts nothing.
				editText.getText()
						.delete(currentPosition - 1, currentPosition);
			}
		}
		if(!TextUtils.isEmpty(item.text))
		{
			// The listener is told about each emoji that has text before it is inserted.
			if(this.corpusListener != null) this.corpusListener
					.onPermissionChanged(item);
			SpannableString sp = EmojiManager.getInstance(
					context).createEmojiSpan(getContext(), item.resId, item.text,
					(int)(editText.getTextSize() * 1.3f));
			int cousor = editText.getSelectionStart();
			Editable text = editText.getEditableText();
			// Inserts at the cursor when it lies inside the text; a cursor at the end, or -1,
			// appends instead.
			if(cousor >= 0 && cousor < text.length())
			{
				text.insert(cousor, sp);
			}
			else
			{
				text.append(sp);
			}
		}
	}

	public void setCallback(PopupCallback callback)
	{
		this.callback = callback;
	}
	

	public void setOnCorpusSelectedListener(OnPermissionChangedListener listener)
	{
		corpusListener = listener;
	}

	public void setPostEnabled(boolean postEnabled)
	{
		this.postEnabled = postEnabled;
		// The text box is disabled too, while the buttons keep their clicks and go through the
		// postEnabled check in onClick.
		editText.setEnabled(postEnabled);
	}
}
