/*
 * Implements a modal confirmation overlay for marking course progress. A translucent dark backdrop
 * centers a white panel showing the content to mark, a note, and cancel and mark buttons. The
 * overlay starts hidden. show fills in the content and the mark-button text, stores the listener
 * and makes the overlay visible; dismiss hides it. One onClick handles every tap and tells the
 * views apart by id: the mark button confirms and then hides, the panel ignores taps, and anything
 * else hides the overlay.
 */
package com.dorvetra.ecloud.course;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;

public class MarkProgressView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set by show. It may be null, in which case the mark button only hides the overlay.
	 */
	private MarkListener listener;
	private StyledButtonView markButton;
	private TextView contentView;
	
	
	public MarkProgressView(Context context, float unit) {
		super(context);
		setBackgroundColor(0x4c000000);
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
		// The backdrop listens for taps, so a touch outside the panel reaches onClick and hides
		// the overlay.
		setOnClickListener(this);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setId(2);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xffffffff);
		// The panel also gets this listener and has id 2. Taps on the panel are therefore consumed
		// and ignored, instead of reaching the backdrop and closing the overlay.
		contentLayout.setOnClickListener(this);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(695*unit), LayoutParams.WRAP_CONTENT));
		addView(contentLayout);
		
		TextView titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*unit);
		titleView.setGravity(Gravity.CENTER);
		titleView.setText("标记课程进度");
		LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(74*unit));
		titleView.setLayoutParams(titleViewLayoutParams);
		contentLayout.addView(titleView);
		
		View line = new View(context);
		line.setBackgroundColor(0xffcccccc);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineLayoutParams.leftMargin = lineLayoutParams.rightMargin = (int)(18*unit);
		line.setLayoutParams(lineLayoutParams);
		contentLayout.addView(line);
		
		TextView textView = new TextView(context);
		textView.setTextColor(0xff666666);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*unit);
		textView.setText("您要标记的内容是：");
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.topMargin = (int)(38*unit);
		textViewLayoutParams.leftMargin = textViewLayoutParams.rightMargin = (int)(45*unit);
		textView.setLayoutParams(textViewLayoutParams);
		contentLayout.addView(textView);
		
		contentView = new TextView(context);
		contentView.setTextColor(0xff666666);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*unit);
		LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentViewLayoutParams.leftMargin = contentViewLayoutParams.rightMargin = (int)(45*unit);
		contentView.setLayoutParams(contentViewLayoutParams);
		contentLayout.addView(contentView);
		
		TextView descView = new TextView(context);
		descView.setTextColor(0xff999999);
		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*unit);
		descView.setText("说明：标记完成后，将推送至家长！");
		LinearLayout.LayoutParams descViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descViewLayoutParams.topMargin = (int)(5*unit);
		descViewLayoutParams.leftMargin = descViewLayoutParams.rightMargin = (int)(45*unit);
		descView.setLayoutParams(descViewLayoutParams);
		contentLayout.addView(descView);
		
		XbLayout buttonLayout = new XbLayout(context);
		buttonLayout.setBackgroundColor(0xffeaeaea);
		LinearLayout.LayoutParams buttonLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(115*unit));
		buttonLayoutLayoutParams.topMargin = (int)(38*unit);
		buttonLayout.setLayoutParams(buttonLayoutLayoutParams);
		contentLayout.addView(buttonLayout);
		
		int top = (int) (16f*unit);
		int cancelLeft = (int) (50*unit);
		int width = (int) (280f*unit);
		int height = (int) (80f*unit);
		// The cancel button has no id set, so onClick falls to its last branch and just hides the
		// overlay.
		StyledButtonView cancelButton = new StyledButtonView(context);
		cancelButton.backgroundColor = 0xffc5c5c5;
		cancelButton.setOnClickListener(this);
		cancelButton.cornerRadius = 10f;
		cancelButton.text = "暂不标记";
		cancelButton.gravity = Gravity.CENTER;
		cancelButton.textSize = 39*unit;
		cancelButton.textColor = 0xffffffff;
		cancelButton.setHilighted(0xffaaaaaa);
		// The buttons get explicit pixel bounds from layout rather than from layout params. With
		// unit 1.0, cancel spans x 50 to 330 and mark spans x 365 to 645 inside the 695-wide
		// panel, and both span y 16 to 96.
		cancelButton.layout(cancelLeft, top, cancelLeft+width, top+height);
		buttonLayout.addView(cancelButton);
		
		int markLeft = (int) (645f*unit);
		markButton = new StyledButtonView(context);
		markButton.setId(1);
		markButton.backgroundColor = 0xff3ca0ec;
		markButton.setOnClickListener(this);
		markButton.cornerRadius = 10f;
		markButton.gravity = Gravity.CENTER;
		markButton.textSize = 39*unit;
		markButton.textColor = 0xffffffff;
		markButton.setHilighted(0xffaaaaaa);
		markButton.layout(markLeft-width, top, markLeft, top+height);
		buttonLayout.addView(markButton);
	}

	public void show(String content, String markText, MarkListener listener){
		contentView.setText(content);
		markButton.text = markText;
		this.listener = listener;
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns true only when it actually hid a visible overlay, so a caller can tell whether
	 * anything was closed.
	 */
	public boolean dismiss(){
		if (getVisibility()==View.VISIBLE){
			setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Id 1 is the mark button: the listener, if any, runs before the overlay hides.
		if (v.getId()==1){
			if (listener!=null)
				listener.onConfirm();
			setVisibility(View.GONE);
		} else if (v.getId()!=2){
			setVisibility(View.GONE);
		}
	}
}
