/*
 * Shows a banner of pictures in a ViewPager and keeps a title bar in step with it, acting as both
 * the pager's adapter and its page-change listener. setData replaces the list, rebuilds one mark
 * view per item, hides the bar when there is nothing to show and then calls onPageSelected(0) to
 * fill in the title and light the first mark. Every pager position is turned into an item index by
 * modulo, so in loop mode the much larger page count still maps back onto the real items.
 */
package cn.trinea.android.view.autoscrolladapter;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetra.data.PageItem;
import com.dorvetra.data.Resource;
import com.dorvetra.util.ImageLoader;
import com.dorvetra.util.ResourceTypeHelper;

/**
 * Pages of a banner: one picture per item, which opens the item when tapped. The bar over the
 * banner shows the current item's title and a row of marks, one per item, the current one lit.
 * With infinite loop on, the pages run on past the last item to the first again.
 */
public class AutoViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	/** Pages offered in infinite-loop mode, enough that a user never reaches the end. */
	private static final int LOOP_PAGES = 10000;

	private final Activity activity;
	private final View tipBar;
	private final LinearLayout tagContainer;
	private final TextView titleView;
	/**
	 * Raw list whose elements are cast to Resource when used; the constructor and setData keep it
	 * non-null.
	 */
	private List items = new ArrayList();
	private boolean infiniteLoop;

	public AutoViewPagerAdapter(Activity activity, List items, View tipBar, LinearLayout tagContainer, TextView titleView) {
		this.activity = activity;
		this.tipBar = tipBar;
		this.tagContainer = tagContainer;
		this.titleView = titleView;
		if (items != null)
			this.items = items;
	}

	public void setData(List items) {
		// A null list becomes an empty one so getCount, indexOf and onPageSelected never see null.
		this.items = items == null ? new ArrayList() : items;
		float density = activity.getResources().getDisplayMetrics().density;
		// Marks are 8 dp square; at density 2 each is 16 px wide with an 8 px left margin.
		int size = (int) (8 * density);
		tagContainer.removeAllViews();
		for (int i = 0; i < this.items.size(); i++) {
			View mark = new View(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			tagContainer.addView(mark, lp);
		}
		tipBar.setVisibility(this.items.isEmpty() ? View.GONE : View.VISIBLE);
		notifyDataSetChanged();
		// Sets the title and the lit mark for the first page; with no items onPageSelected returns
		// at once.
		onPageSelected(0);
	}

	public void setInfiniteLoop(boolean infiniteLoop) {
		this.infiniteLoop = infiniteLoop;
		notifyDataSetChanged();
	}

	private int indexOf(int position) {
		// With 3 items, position 7 gives index 1; an empty list gives 0 so there is no division by
		// zero.
		return items.isEmpty() ? 0 : position % items.size();
	}

	@Override
	public int getCount() {
		// With 3 items in loop mode the pager offers 30000 pages; an empty list always gives 0.
		return infiniteLoop && !items.isEmpty() ? LOOP_PAGES * items.size() : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Resource item = (Resource) items.get(indexOf(position));
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = item instanceof PageItem ? ((PageItem) item).getImageUrl(false) : item.buildImageUrl(false);
		image.setTag(url);
		ImageLoader.displayImage(url, image, 0, true, true, 0);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The item is captured per page, so each picture opens its own item.
				ResourceTypeHelper.openItemDetail(activity, item);
			}
		});
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		if (items.isEmpty())
			return;
		int index = indexOf(position);
		titleView.setText(((Resource) items.get(index)).getTitle());
		for (int i = 0; i < tagContainer.getChildCount(); i++)
			tagContainer.getChildAt(i).setBackgroundColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
