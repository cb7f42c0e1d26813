/*
 * Shows one page image per AudioItem in a list and opens the reading activity when an image is
 * tapped. Each bind takes the page bitmap from the image cache or decodes it from the page
 * loader's stream. The adapter is also the click listener. onClick reads the list position that
 * getView stores in the image view's tag, so the tag must be set on every bind.
 */
package com.dorvetra.park.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalratec.page.AudioItem;

import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.ReadingAct;
import com.dorvetra.player.PageLoader;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AudioPlayer;
import com.dorvetra.util.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class PaintGalleryAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Decode settings shared by every page, set once in the constructor.
	 */
	BitmapFactory.Options options;
	private Context context;
	AudioItem[] items;
	PageLoader cacheStore;
	private AudioPlayer statsTracker;
    boolean initialized = false;
	
	public PaintGalleryAdapter(Context context, AudioItem[] items){
		cacheStore =AppManager.getInstanceFor(context).getDataRepository();
		statsTracker=AudioPlayer.getInstance();
		this.context = context;
		this.items = items;
		options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888; a
		// sample size of 1 decodes at full resolution.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;
	}
	
	// Uses the cached bitmap if present, otherwise decodes the page from its stream.
	private Bitmap decodeBitmap(int index){
        InputStream stream = null;
        Bitmap b = null;
		try{
		    // The cache key is the book name followed by the page index, so book "tree" at page 12
		    // gives "tree12".
		    b=ImageLoader.getCachedBitmap(cacheStore.getBookName()+index);
            if(b!=null)
                return b;
			stream = cacheStore.openStream(index);
			b = BitmapFactory.decodeStream(stream, null, options);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The stream is closed whether or not decoding worked; a cache hit returns before any
			// stream is opened.
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaintViewHolder holder;
		if(convertView==null){
			// Rows are inflated and wired once; the holder keeps the image view for later binds.
			convertView=View.inflate(context, R.layout.gallery_paint_item, null);
			holder=new PaintViewHolder(this);
			holder.imageView = (ImageView)convertView.findViewById(R.id.imageViewShow);
			holder.imageView.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else{
			holder=(PaintViewHolder)convertView.getTag();
		}
		// The tag follows every bind, so a recycled view opens the page it now shows.
		holder.imageView.setTag(position);
		// Decoding runs on the calling thread at every bind and uses the item's page index, not
		// its list position.
		Bitmap bitmap = decodeBitmap(items[position].getPageIndex());
		// When decoding fails, a recycled view keeps showing its previous image.
		if(bitmap!=null){
			holder.imageView.setImageBitmap(bitmap);
		}
		return convertView;		
	}

	@Override
	public void onClick(View v) {
		statsTracker.playSound(0);
		Intent intent = new Intent(context, ReadingAct.class);
		// The extra carries the list position from the tag, not the page index.
		intent.putExtra("com.dorvetra.park.PAGE_ID", (Integer)v.getTag());
		((Activity)context).startActivityForResult(intent, 100);
		((Activity)context).overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
	}		
}
