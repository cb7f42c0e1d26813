/*
 * Scatters keyword labels across the frame with random colours, sizes and positions, then animates
 * each into place. A global layout listener records the frame size and calls layoutKeywords. That
 * method gives each keyword its own column and row slot and tags its TextView with an int array of
 * x, y, width and distance from the vertical centre. It then splits the labels above and below the
 * centre. placeViews handles each half nearest-first, nudges labels toward the centre where room
 * allows, adds them and starts the animation picked by the direction field.
 */
package com.dorvetra.ui.overclass;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	public static int defaultCapacity = 10;
	private Vector keywords;
	private int width, height;
	private long lastLayoutTime, duration;
	private boolean layoutPending;
	private Random random;
	private static Interpolator interpolator;
	private static AlphaAnimation fadeIn;
	private static AlphaAnimation fadeOut;
	private static ScaleAnimation shrinkIn, growOut, growIn, shrinkOut;
	private int direction;
	private View.OnClickListener itemClickListener;
	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		lastLayoutTime = 0;
		// layoutPending is set only here and cleared by a successful layoutKeywords, so the
		// keywords are laid out at most once per instance.
		layoutPending = true;
		duration = 800;
		random = new Random();
		keywords = new Vector(defaultCapacity);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		interpolator = AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.decelerate_interpolator);
		fadeIn = new AlphaAnimation(0, 1);
		fadeOut = new AlphaAnimation(1, 0);
		shrinkIn = new ScaleAnimation(2, 1, 2, 1);
		
		growOut = new ScaleAnimation(1, 2, 1, 2);
		growIn = new ScaleAnimation(0, 1, 0, 1);
		shrinkOut = new ScaleAnimation(1, 0, 1, 0);
	}

	private void sortByDistance(LinkedList views, int size) {
		// Bubble sort by distance to the center, nearest first
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				if (((int[]) (((TextView) views.get(j)).getTag()))[PosIndexDistance] < ((int[]) (((TextView) views
						.get(i)).getTag()))[PosIndexDistance]) {
					TextView tmp = (TextView) views.get(i);
					views.set(i, views.get(j));
					views.set(j, tmp);
				}
			}
		}
	}

	private void placeViews(LinkedList pendingViews, int centerX,
			int centerY, int layoutPadding) {
		int size = pendingViews.size();
		sortByDistance(pendingViews, size);
		for (int i = 0; i < size; i++) {
			TextView curView = (TextView) pendingViews.get(i);
			int[] curPos = (int[]) curView.getTag();
			// Negative above the centre, positive below; its sign sets the nudge direction.
			int curShift = curPos[PosIndexY] - centerY;
			int xMin = curPos[PosIndexX];
			int xMax = curPos[PosIndexX] + curPos[PosIndexWidth];
			int shift = Math.abs(curShift);
			for (int j = i - 1; j >= 0; j--) {
				TextView hisView = (TextView) pendingViews.get(j);
				int[] hisPos = (int[]) hisView.getTag();
				// Checks already placed, nearer labels on the same side with overlapping
				// horizontal spans. One within layoutPadding pins this label in place (shift 0).
				// One farther away limits the move to the gap between them.
				if (curShift * (hisPos[PosIndexY] - centerY) > 0
						&& overlaps(hisPos[PosIndexX], hisPos[PosIndexX]
								+ hisPos[PosIndexWidth], xMin, xMax)) {
					shift = Math.abs(curPos[PosIndexY] - hisPos[PosIndexY]);
					if (shift > layoutPadding) {
						break;
					} else if (curShift != 0) {
						shift = 0;
						break;
					}
				}
			}
			if (shift > layoutPadding) {
				shift -= layoutPadding;
				// Moves between half and all of the gap beyond the padding, toward the centre.
				// Example: y 25, centre 200, padding 100, no blocker: shift 175 becomes 75, a
				// value from 37 to 74 is picked, and since curShift is negative y grows by it.
				shift = Math.max(random.nextInt(shift), shift >> 1)
						* curShift / Math.abs(curShift);
				curPos[PosIndexY] -= shift;
				curPos[PosIndexDistance] = Math.abs(curPos[PosIndexY]
						- centerY);
				// The moved label is now nearer, so the placed prefix is re-sorted to keep later
				// overlap checks nearest-first.
				sortByDistance(pendingViews, i + 1);
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			layoutParams.leftMargin = curPos[PosIndexX];
			layoutParams.topMargin = curPos[PosIndexY];
			addView(curView, layoutParams);

			AnimationSet set = createAnimation(curPos, centerX, centerY,
					direction);

			curView.startAnimation(set);
		}
	}

	private boolean overlaps(int l0, int r0, int l1, int r1) {
		// Inclusive: spans that only touch, such as 0 to 10 and 10 to 20, count as overlapping.
		return l1 >= l0 && l1 <= r0 || r1 >= l0 && r1 <= r0 || l0 >= l1
				&& l0 <= r1 || r0 >= l1 && r0 <= r1;
	}

	private final static int PosIndexX = 0, PosIndexY = 1, PosIndexWidth = 2,
			PosIndexDistance = 3;

	private int[] pickPosition(Random rnd, LinkedList xSet,
			LinkedList ySet, int layoutPadding) {
		int[] pos = new int[4];
		// Removing the picked values keeps any two keywords from sharing a column or row slot;
		// each pool holds one entry per keyword.
		pos[PosIndexX] = (Integer) xSet.remove(rnd.nextInt(xSet.size()));
		pos[PosIndexY] = (Integer) ySet.remove(rnd.nextInt(ySet.size()));
		return pos;
	}

	private boolean layoutKeywords() {
		if (width > 0 && height > 0 && keywords != null && keywords.size() > 0
				&& layoutPending) {
			layoutPending = false;
			lastLayoutTime = System.currentTimeMillis();
			
			int centerX = width >> 1;
			int centerY = height >> 1;
			int size = keywords.size();
			// Example: a 600 by 400 frame with 4 keywords gives slots 150 wide and 100 high,
			// columns 0, 150, 300, 450 and rows 25, 125, 225, 325, each a quarter slot into its
			// band.
			int maxItemWidth = width / size;
			int maxItemHeight = height / size;
			LinkedList xSet = new LinkedList();
			LinkedList ySet = new LinkedList();
			for (int i = 0; i < size; i++) {
				xSet.add(i * maxItemWidth);
				ySet.add(i * maxItemHeight
						+ (maxItemHeight >> 2));
			}

			LinkedList upItems = new LinkedList();
			LinkedList downItems = new LinkedList();
			for (int i = 0; i < size; i++) {
				String keyword = (String) keywords.get(i);
				// Alpha is forced opaque; only the colour channels are random.
				int color = 0xff000000 | random.nextInt(0x0077ffff);
				int pos[] = pickPosition(random, xSet, ySet,
						maxItemWidth);
				// Used as the text size in sp, from 12 to 18.
				int rotate = random.nextInt(7) + 12;
				TextView curView = new TextView(getContext());
				curView.setOnClickListener(itemClickListener);
				curView.setText(keyword);
				curView.setTextColor(color);
				curView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rotate);
				curView.setGravity(Gravity.CENTER);
				// Measure text width
				Paint p = curView.getPaint();
				int textWidth = 0;
				try {
					textWidth = (int) Math.ceil(p.measureText(keyword));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				pos[PosIndexWidth] = textWidth;// Width
				// A label ending past half a slot from the right edge is pulled left. With width
				// 600, slot 150, x 450 and text 120, 570 exceeds 525, so x becomes 330 plus up to
				// 74. A first-column label gets x from 50 to 149 here.
				if (pos[PosIndexX] + textWidth > width
						- (maxItemWidth >> 1)) {
					pos[PosIndexX] = width - textWidth - maxItemWidth
							+ random.nextInt(maxItemWidth >> 1);
				} else if (pos[PosIndexX] == 0) {
					pos[PosIndexX] = Math.max(random.nextInt(maxItemWidth),
							maxItemWidth / 3);
				}
				pos[PosIndexDistance] = Math.abs(pos[PosIndexY] - centerY);
				curView.setTag(pos);
				// A label exactly on the centre row joins the upper group.
				if (pos[PosIndexY] > centerY) {
					downItems.add(curView);
				} else {
					upItems.add(curView);
				}
			}

			placeViews(upItems, centerX, centerY,
					maxItemHeight);
			placeViews(downItems, centerX, centerY,
					maxItemHeight);
			return true;
		}
		return false;
	}

	public AnimationSet createAnimation(int[] curPos, int centerX, int centerY,
			int direction) {
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(interpolator);

		// Direction 1 fades in, shrinking from double size and sliding in from twice the label
		// centre's offset from the frame centre. 2 plays that outward, 3 grows out of the frame
		// centre and 4 shrinks back into it. Other values leave the set empty.
		if (direction == 1) {
			// in
			set.addAnimation(fadeIn);
			set.addAnimation(shrinkIn);
			set.addAnimation(new TranslateAnimation(
					(curPos[PosIndexX] + (curPos[PosIndexWidth] >> 1) - centerX) << 1,
					0, (curPos[PosIndexY] - centerY) << 1, 0));
		} else if (direction == 2) {
			// out
			set.addAnimation(fadeOut);
			set.addAnimation(growOut);
			set.addAnimation(new TranslateAnimation(0,
					(curPos[PosIndexX] + (curPos[PosIndexWidth] >> 1) - centerX) << 1,
					0, (curPos[PosIndexY] - centerY) << 1));
		}else  if (direction == 4) {
			// out
			set.addAnimation(fadeOut);
			set.addAnimation(shrinkOut);
			set.addAnimation(new TranslateAnimation(0, -curPos[PosIndexX]+centerX, 0, -curPos[PosIndexY]+centerY));
		}else if(direction == 3){
			set.addAnimation(fadeIn);
			set.addAnimation(growIn);
			set.addAnimation(new TranslateAnimation(-curPos[PosIndexX]+centerX, 0, -curPos[PosIndexY]+centerY, 0));
		}
		set.setDuration(duration);
		return set;
	}

	

	public long getDuration() {
		return duration;
	}

	public Vector getKeywords() {
		return keywords;
	}

	@Override
	public void onGlobalLayout() {
		int w = getWidth();
		int h = getHeight();
		// Only a size change calls layoutKeywords, which does nothing once the pending layout has
		// run.
		if (width != w || height != h) {
			width = w;
			height = h;
			layoutKeywords();
		}
	}

	
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

}
