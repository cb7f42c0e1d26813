/*
 * Keeps the publish screen's face pager and its indicator points in step as pages are selected,
 * treating the first and last pager positions as padding that send the pager back to the nearest
 * real page.
 */
package com.dorvetra.group.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dorvetra.huiben.R;

class PublishPageChangeListener implements ViewPager.OnPageChangeListener {
                final PublishRelativeLayout layout;
                
                PublishPageChangeListener(PublishRelativeLayout outer) {
                    this.layout = outer;
                }
                
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
                
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                
                @Override
                public void onPageSelected(int arg0) {
                    // Pager position 1 is the first real page, so it maps to currentPage 0.
                    layout.currentPage = arg0 - 1;
                    layout.selectPoint(arg0);
                    
                    // First and last pages are padding; jump back to the nearest real page
                    if (arg0 == layout.pointViews.size() - 1
                                    || arg0 == 0) {
                        if (arg0 == 0) {
                            layout.facePager.setCurrentItem(arg0 + 1);
                            ((ImageView) layout.pointViews.get(1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
                        } else {
                            layout.facePager.setCurrentItem(arg0 - 1);
                            ((ImageView) layout.pointViews.get(arg0 - 1)).setBackgroundResource(R.drawable.leyuan_face_point_selected);
                        }
                    }
                }
            }
