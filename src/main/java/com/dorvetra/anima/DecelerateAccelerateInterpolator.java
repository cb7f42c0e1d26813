/*
 * Maps animation progress to `sin(pi*(input+1))/2 + 0.5`.
 */
package com.dorvetra.anima;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {

	
	public DecelerateAccelerateInterpolator(){
		
	}
	
	@SuppressWarnings("unused")
	public DecelerateAccelerateInterpolator(Context context, AttributeSet attrs){

    }
	
	@Override
	public float getInterpolation(float input) {
		float result = 0.0f;
		
		// Input 0 gives 0.5, input 0.5 gives 0 (the sine is -1), and input 1 gives 0.5 again.
		result = (float)(Math.sin(Math.PI * (input + 1)) / 2) + 0.5f;
		
		return result;
	}

}
