/*
 * Stand-in for the auto-scroll view pager library (outside code not served here), written from the
 * app's calls: a ViewPager that moves to its next page every interval while auto scroll is on,
 * wrapping to the first page after the last.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * This stub keeps scrolling while the pager is touched, unlike the library, which by default
 * pauses auto scroll on touch.
 */
public class AutoScrollViewPager extends ViewPager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean scrolling;

	private final Runnable next = new Runnable() {
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!scrolling || adapter == null)
				return;
			int count = adapter.getCount();
			if (count > 1)
				setCurrentItem((getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(next);
		scrolling = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		scrolling = false;
		handler.removeCallbacks(next);
	}
}
