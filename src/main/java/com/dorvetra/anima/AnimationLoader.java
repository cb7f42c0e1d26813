/*
 * Builds two static tables of Android view animations and hands them out by numeric key. `init`
 * stores the context and then fills `pageAnimations` (1000 ms sets) and `itemAnimations` (2000 ms
 * sets), so it must run before any lookup. Callers read `pageAnimations` directly, or call
 * `getAnimation`, which folds an effect number and a variant number into one `itemAnimations` key.
 * Each table is rebuilt from scratch on every init call. A lookup returns the stored
 * `AnimationSet` itself, so every caller that asks for the same key gets the same instance.
 */
package com.dorvetra.anima;

import android.content.Context;
import android.util.SparseArray;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationLoader {
	
	public AnimationLoader(){
		
	}
	
	/**
	 * Set only through `setContext`, which `init` calls first; it is static, so the reference
	 * lives as long as the class.
	 */
	private static Context context = null;
	
	/**
	 * Keys 1-5 are entering effects and 11-15 are their exits at key+10. Key 0 maps to null, and
	 * 6-8 hold flip-ins. The field stays null until `initPageAnimations` runs.
	 */
	public static SparseArray pageAnimations = null;
	/**
	 * Keys follow `variant*100 + effect`. Effects 1-10 enter, 11-20 exit and 21 is none; variant 0
	 * or 1 picks a mirrored direction where the two differ.
	 */
	public static SparseArray itemAnimations = null;
	
	/**
	 * Composes the `itemAnimations` key as `id2*100 + id1`. For example, `getAnimation(4, 1)`
	 * reads key 104, which fades in while sliding from the left, and `getAnimation(14, 0)` reads
	 * key 14.
	 */
	public static AnimationSet getAnimation(int id1, int id2){
		// Throws `NullPointerException` if `initItemAnimations` has not run yet. It returns null
		// for the none keys (0, 100, 21, 121) and for any key that was never put.
		return (AnimationSet)itemAnimations.get(id2*100+id1);
	}
	

	
	/**
	 * Each call replaces the whole table, so any sets a caller still holds from an earlier call
	 * are no longer in it.
	 */
	public static void initPageAnimations(){
		AnimationSet set = null;
		
		pageAnimations = new SparseArray();
		
		/******************************** page animations ************************************/
		// none
		pageAnimations.put(0, null);
		
		//FadeIn
		set = new AnimationSet(true);
		// `AnimationSet(true)` makes every child use the set's interpolator, and the duration set
		// on the set applies to all of its children, so each entry runs for 1000 ms.
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(1000);
		pageAnimations.put(1, set);

		//FadeOut
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(1000);
		pageAnimations.put(11, set);
		
		//LTR FadeIn
		set = new AnimationSet(true);
		// `RELATIVE_TO_SELF` -1.0 is one full view width to the left of the laid-out position. The
		// page therefore slides in from the left edge while fading in, and ends at offset 0.
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, -1.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f, 
        		Animation.RELATIVE_TO_SELF, 0.0f
        ));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(1000);
		pageAnimations.put(2, set);
		
		//LTR FadeOut
		set = new AnimationSet(true);
		// Mirrors key 2: the page moves from its own position to one width left while fading out,
		// and is stored at 2+10.
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, 0f,
        		Animation.RELATIVE_TO_SELF, -1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f
        ));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(1000);
		pageAnimations.put(12, set);
		
		//RTL FadeIn
		set = new AnimationSet(true);
		// Starts one view width to the right (+1.0), so the page enters from the right.
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, 1.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f, 
        		Animation.RELATIVE_TO_SELF, 0.0f
        ));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(1000);
		pageAnimations.put(3, set);
		
		//RTL FadeOut
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, 0.0f,
        		Animation.RELATIVE_TO_SELF, 1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.0f,
        		Animation.RELATIVE_TO_SELF, 0.0f
        ));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(1000);
		pageAnimations.put(13, set);
		
		//BTT FadeIn
		set = new AnimationSet(true);
		// The Y delta starts at +1.0, one view height below, so the page rises into place.
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0,
        		Animation.RELATIVE_TO_SELF,  0,
        		Animation.RELATIVE_TO_SELF,  1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(1000);
		pageAnimations.put(4, set);

		//BTT FadeOut
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  1.0f
        ));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(1000);
		pageAnimations.put(14, set);
		
		//TTB FadeIn
		set = new AnimationSet(true);
		// Starts one view height above (-1.0) and drops down into place.
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0,
        		Animation.RELATIVE_TO_SELF,  0,
        		Animation.RELATIVE_TO_SELF,  -1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(1000);
		pageAnimations.put(5, set);

		//TTB FadeOut
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  -1.0f
        ));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(1000);
		pageAnimations.put(15, set);
		
		
		//FlipIn RTL
		set = new AnimationSet(true);
		// Keys 6, 7 and 8 differ only in the second and last `FlipAnimation` arguments. No exits
		// are stored at 16-18, so lookups there return null.
		set.addAnimation(new FlipAnimation(0,360,0,false,1));
		set.setDuration(1000);
		pageAnimations.put(6, set);
		
		//FlipIn LTR
		set = new AnimationSet(true);
		set.addAnimation(new FlipAnimation(0,360,0,false,0));
		set.setDuration(1000);
		pageAnimations.put(7, set);
		
		//FlipIn DTU
		set = new AnimationSet(true);
		set.addAnimation(new FlipAnimation(0,-360,0,false,0));
		set.setDuration(1000);
		pageAnimations.put(8, set);
	}
	
	
	public static void setContext(Context c){
		context = c;
	}
	
	public static void prepare(){
		
	}
	/**
	 * Order matters: the context is stored first, and both tables must be filled before
	 * `getAnimation` or direct table reads can succeed.
	 */
	public static void init(Context c){
		
		setContext(c);
		
		initPageAnimations();
		
		initItemAnimations();
		
		prepare();
	}


	/**
	 * Every item set lasts 2000 ms. For most effects the variant key at +100 reverses the travel
	 * direction, while the scale, rotate and fade-only families use the same motion for both.
	 */
	public static void initItemAnimations(){
		AnimationSet set = null;
		itemAnimations = new SparseArray();
		// Each set below adds its own fade instance, since a child shared between sets would have
		// its start time and progress written by every set that runs it.
		
		
		// 00 none out
		itemAnimations.put(0, null);
		// 01 none in
		itemAnimations.put(100, null);
		
		// Effect 1 slides in from one view width to the right; variant 101 below starts at -1.0,
		// one width to the left.
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  1.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(1, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  -1.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(101, set);
		
		// Exit 11 slides from the view's position to one width left; 111 below leaves to the
		// right.
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0,
        		Animation.RELATIVE_TO_SELF,  -1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(11, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(111, set);
		
		// Effect 2 rises from one view height below; 102 drops in from one height above.
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(2, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  -1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(102, set);
		
		// Exit 12 moves up by one view height; 112 moves down by one.
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  -1.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(12, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  1.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(112, set);
		
		// Keys 3 and 103 are the same plain fade-in, so the variant makes no difference for this
		// effect.
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(3, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(103, set);
		
		// Keys 13 and 113 are the same plain fade-out.
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(13, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(113, set);
		
		
		// Effect 4 fades in while sliding in from the right, and 104 does the same from the left.
		// Both children run together over the set's shared 2000 ms.
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0,1));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  1.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(4, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0,1));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  -1.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(104, set);
		
		// Exit 14 fades out while sliding one width left; 114 slides right.
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0,
        		Animation.RELATIVE_TO_SELF,  -1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(14, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(114, set);
		
		// Effect 5 fades in while rising from one height below; 105 comes from one height above.
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0,1));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(5, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0,1));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  -1.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(105, set);
		
		// Exit 15 fades out while moving up one height; 115 moves down.
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  -1.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(15, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(1,0));
		set.addAnimation(new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF,  0.0f,
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  0.0f, 
        		Animation.RELATIVE_TO_SELF,  1.0f
        ));
		set.setDuration(2000);
		itemAnimations.put(115, set);
		
		
		/*********************** 06 ********************************/
		set = new AnimationSet(true);
		// Keys 6 and 106 both shrink from 1.5x to normal size about the view's center, since the
		// pivots are 0.5 of the view's own width and height.
		set.addAnimation(new ScaleAnimation(1.5f,1.0f,1.5f,1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(2000);
		itemAnimations.put(6, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1.5f,1.0f,1.5f,1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(2000);
		itemAnimations.put(106, set);
		
		
		set = new AnimationSet(true);
		// Exits 16 and 116 collapse the view to zero size at its center while it fades out.
		set.addAnimation(new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(16, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(116, set);

		
		/*********************** 07 ********************************/
		set = new AnimationSet(true);
		// Keys 7 and 107 grow the view from half size to full size about its center.
		set.addAnimation(new ScaleAnimation(0.5f,1.0f,0.5f,1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(2000);
		itemAnimations.put(7, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0.5f,1.0f,0.5f,1.0f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(2000);
		itemAnimations.put(107, set);
		
		
		set = new AnimationSet(true);
		// Exits 17 and 117 enlarge the view to 1.5x about its center while fading it out.
		set.addAnimation(new ScaleAnimation(1.0f,1.5f,1.0f,1.5f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(17, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1.0f,1.5f,1.0f,1.5f, 
        		Animation.RELATIVE_TO_SELF, 0.5f,
        		Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(117, set);
		
		/*********************** 08 ********************************/
		set = new AnimationSet(true);
		// Rotates one full turn, counterclockwise because the angle is negative, about the view's
		// top-left corner, the default pivot when none is given. Keys 8 and 108 fade in, and 18
		// and 118 below fade out.
		set.addAnimation(new RotateAnimation(0,-360));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(8, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0,-360));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(108, set);

		set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0,-360));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(18, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0,-360));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(118, set);
		
		/*********************** 09 ********************************/
		set = new AnimationSet(true);
		// The same pattern as family 8, but with a positive 360 degrees, so the turn is clockwise.
		set.addAnimation(new RotateAnimation(0,360));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(9, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0,360));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(109, set);

		set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0,360));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(19, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new RotateAnimation(0,360));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(119, set);
		/*********************** 10 ********************************/
		set = new AnimationSet(true);
		// Keys 10 and 20 pass -180 and keys 110 and 120 pass 180, so the variant only flips the
		// sign of the second `FlipAnimation` argument. 10 and 110 fade in; 20 and 120 fade out.
		set.addAnimation(new FlipAnimation(0,-180,0,false,1));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(10, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new FlipAnimation(0,180,0,false,1));
		set.addAnimation(new AlphaAnimation(0,1));
		set.setDuration(2000);
		itemAnimations.put(110, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new FlipAnimation(0,-180,0,false,1));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(20, set);
		
		set = new AnimationSet(true);
		set.addAnimation(new FlipAnimation(0,180,0,false,1));
		set.addAnimation(new AlphaAnimation(1,0));
		set.setDuration(2000);
		itemAnimations.put(120, set);
		/*********************** 11 ********************************/
		// See "None"
		itemAnimations.put(21, null);
		itemAnimations.put(121, null);
	} 
}
