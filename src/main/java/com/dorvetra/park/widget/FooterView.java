/*
 * Shows either a spinner with loading text or a status message, and asks its CloseCallback to load
 * more when tapped. showLoading reveals the spinner and its text. showMessage hides the spinner
 * and shows the given text or a default chosen by canLoadMore. setState, setStatus, startLoading
 * and finishLoading forward to these two.
 */
package com.dorvetra.park.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvetra.huiben.R;

public class FooterView extends LinearLayout implements View.OnClickListener {

	private CloseCallback listener;
	private ProgressBar progress;
	private TextView message;
	
	public FooterView(Context context,float density,CloseCallback callback) {
		super(context);
		listener = callback;
		this.setGravity(Gravity.CENTER);
		this.setOrientation(HORIZONTAL);
		int p = (int)(26 * density);
		this.setPadding(p, p, p, p);
		progress = new ProgressBar(context);
		progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.myprogressbar));
		// INVISIBLE rather than GONE keeps the spinner's space, so the message does not move when
		// loading starts.
		progress.setVisibility(View.INVISIBLE);
		p = (int)(45 * density);
		LayoutParams lp = new LayoutParams(p,p);
		progress.setLayoutParams(lp);
		this.addView(progress);
		message = new TextView(context);
		message.setTextColor(0xFFAAAAAA);
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * density);
		message.setText("↓更多精彩↓");
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		message.setLayoutParams(lp);
		this.addView(message);
		this.setOnClickListener(this);
	}

	public void showLoading() {
		progress.setVisibility(View.VISIBLE);
		message.setText("星宝正在为您加载···");
		this.setVisibility(VISIBLE);
	}
	
	public void showMessage(boolean canLoadMore,String text){
		progress.setVisibility(View.INVISIBLE);
		if (canLoadMore){
			message.setText(text==null?"↓更多精彩↓":text);
		}else{
			message.setText(text==null?"\\(^o^)/哈佛多元智能教育故事，轻松教出好孩子！":text);
		}
		// An empty, non-null text hides the whole footer, while null picks a default message and
		// keeps it visible.
		if(text != null && "".equals(text)){
			this.setVisibility(GONE);
		}else{
			this.setVisibility(VISIBLE);
		}
	}

	public void setState(boolean canLoadMore,String text){
		showMessage(canLoadMore, text);
	}

	public void setStatus(boolean canLoadMore,String text){
		showMessage(canLoadMore, text);
	}

	public void startLoading() {
		showLoading();
	}

	@Override
	public void onClick(View v) {
		// A tap with no callback set does nothing.
		if(listener != null){
			listener.onLoadMore();
		}
	}

	/** Posted when a page load starts (BaseXbMainActivity.startLoading): the footer shows loading. */
	public void finishLoading() {
		showLoading();
	}

}
