package com.dorvetra.group.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorvetra.huiben.R;

/**
 * Keeps the reply bar's face pager and its indicator dots in step. The first and last pages are
 * padding: landing on one moves back to the nearest real page.
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	final ReplyRelativeLayout layout;

	FacePageChangeListener(ReplyRelativeLayout outer) {
		this.layout = outer;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentAdapterIndex is zero-based over the real pages, so page 1 maps to 0.
		layout.currentAdapterIndex = position - 1;
		// selectPoint takes the pager position, not the zero-based index.
		layout.selectPoint(position);
		// With n points, pages 0 and n-1 are padding. With 5 points, landing on 0 moves to 1 and
		// landing on 4 moves to 3, and that real page's point is lit.
		if (position == layout.pointViews.size() - 1 || position == 0) {
			if (position == 0) {
				layout.faceViewPager.setCurrentItem(position + 1);
				((ImageView) layout.pointViews.get(1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			} else {
				layout.faceViewPager.setCurrentItem(position - 1);
				((ImageView) layout.pointViews.get(position - 1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
			}
		}
	}
}
