/*
 * A dialog offering to resume a book at its saved page. It shows that page's image with a title
 * strip and a continue button laid on top. The saved page index comes from the data repository's
 * book setting. The continue button dismisses the dialog and passes that index to the activity, if
 * the activity implements OnContinueListener. Cancelling clears the saved setting instead, so only
 * the continue path keeps the progress. Views are placed with explicit layout() calls, and the
 * window is sized to the image plus padding.
 */
package com.dorvetra.park.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.player.PageLoader;
import com.dorvetra.huiben.R;
import com.dorvetra.data.IntSetting;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.XbLayout;

import java.io.IOException;
import java.io.InputStream;

public class ContinueReadDialog extends Dialog implements View.OnClickListener {
	private IntSetting book;
	private PageLoader bookManager;
	private OnContinueListener listener;
	private AppManager app;
	/**
	 * Everything happens here: the listener, the saved page lookup, decoding the image, and
	 * building and sizing the window.
	 */
	public ContinueReadDialog(Activity context,int style) {
		super(context,style);
		if(context instanceof OnContinueListener){
			listener=(OnContinueListener) context;
		}
		app = AppManager.getInstanceFor(context.getApplicationContext());
		bookManager=app.getDataRepository();
		// The book setting's value is the page index, used both to pick the image and later to
		// report progress.
		book=(IntSetting) bookManager.getBookInfo();
		InputStream current=bookManager.openStream(bookManager.getPageInfo().getPage(book.getValue()).getPath());
		// The stream is decoded with the shared scaled options and then closed. A decode that
		// yields null falls back to the default thumbnail below, so w and h are taken from
		// whichever bitmap is used.
		Bitmap b=BitmapFactory.decodeStream(current, null, AppManager.scaledOptions);
		if(current!=null){
			try {
				current.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		XbLayout content=new XbLayout(context);
		content.setBackgroundColor(Color.WHITE);
		float scale=AppManager.getUniformScale(context);
		int padding=(int) (10*scale);
		ImageView iv=new ImageView(context);
		iv.setScaleType(ScaleType.FIT_XY);
		if(b==null){
			b=AppManager.decodeResource(context.getResources(), R.drawable.thumb_default);
		}
		int w=b.getWidth();
		int h=b.getHeight();
		// The image sits inset by padding on every side at its bitmap size. The overlays below use
		// the same coordinates.
		iv.layout(padding, padding, w+padding, h+padding);
		iv.setImageBitmap(b);
		content.addView(iv);
		
		StyledButtonView title=new StyledButtonView(context);
		// The title strip covers the top of the image, 70 scaled tall, on a translucent black
		// background.
		title.layout(padding, padding, w+padding, (int) (70*scale)+padding);
		title.textSize=(int) (48*scale);
		title.text=context.getResources().getString(R.string.mark_title);
		title.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		title.backgroundColor=0x91000000;
		title.padding=padding;
		content.addView(title);
		
		StyledButtonView cont=new StyledButtonView(context);
		cont.textSize=(int) (45*scale);
		cont.text=context.getResources().getString(R.string.mark_continue);
		cont.backgroundColor=0x91FF3366;
		cont.gravity=Gravity.CENTER;
		cont.setId(1);
		cont.setOnClickListener(this);
		// The continue button is anchored to the image's bottom-right corner and is 60 scaled
		// tall. Its left edge is moved in by the measured text width. For example, with w=400,
		// h=300, padding 10, scale 1 and text width 120, the button spans x 270 to 410 and y 250
		// to 310.
		cont.layout(w-(int) cont.getTextWidth()-padding, (int) (padding+h-60*scale), w+padding, h+padding);
		content.addView(cont);
		
		this.setContentView(content);
		Window window = getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The window is the image plus padding on both sides. For example, a 400×300 image at
		// scale 1 gives 420×320.
		lp.width=2*padding+w;
		lp.height=2*padding+h;
		window.setAttributes(lp);
	}

	@Override
	public void cancel(){
		// Cancelling (back or outside touch) wipes the saved progress before closing. The continue
		// path calls dismiss, which does not route through cancel, so the value survives there.
		book.clear();
		super.cancel();
	}
	
	@Override
	public void onClick(View v){
		// The click sound plays for every tap. Only id 1, the continue button, does anything more.
		AudioPlayer.getInstance().playSound(0);
        switch (v.getId()) 
        {
            case 1:
            	dismiss();
            	// The dialog is dismissed before the callback, and the saved index is read from
            	// the setting at that moment.
            	if(listener!=null){listener.onProgress(book.getValue());};
                break;
        }
	}
}
