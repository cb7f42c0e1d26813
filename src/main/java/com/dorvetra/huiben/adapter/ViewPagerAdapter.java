/*
 * Pages through a fixed list of prebuilt ImageViews. Instantiating a page adds its view to the
 * ViewPagerModify container and loads the image named by its tag. Destroying a page removes the
 * view and drops its bitmap.
 */
package com.dorvetra.huiben.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.dorvetra.huiben.R;
import com.dorvetra.huiben.view.ViewPagerModify;
import com.dorvetra.util.ImageLoader;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Each element is cast to ImageView in both instantiateItem and destroyItem, so the list may
	 * hold only ImageViews.
	 */
	private List items;

	public ViewPagerAdapter(List items) {
		this.items = items;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPagerModify) container).removeView((View) items.get(position));
		((ImageView) items.get(position)).setImageBitmap(null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView image = (ImageView) items.get(position);
		((ViewPagerModify) container).addView(image);
		// Only a String tag starts a load; a missing or non-String tag leaves the view as it is.
		Object tag = image.getTag(R.id.huiben_imgview_data_tag);
		if(tag != null && tag instanceof String){
			ImageLoader.displayImage((String) tag, image, 0, false, true, 0);
		}
		return items.get(position);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}
}
