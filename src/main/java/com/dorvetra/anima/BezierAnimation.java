/*
 * Moves a view along a Bezier curve defined by an array of control points. At each frame it
 * evaluates the curve with De Casteljau reduction on a fresh copy of the points. It then
 * translates the view by the curve point minus the first control point, so the view starts where
 * it is laid out.
 */
package com.dorvetra.anima;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {
	
	public BezierAnimation(AnimParams[] dots){

        controlPoints = dots;
        pointCount = dots.length;
        
        // Pivot is left at 0,0 for a one-point array. Because both pivot types are `ABSOLUTE`,
        // `initialize` resolves the offsets to these raw values.
        if (pointCount > 1) {
        	pivotX = dots[0].x;
        	pivotY = dots[0].y;
        }
        pivotTypeX = ABSOLUTE;
        pivotTypeY = ABSOLUTE;
	}
	
	private int pivotTypeX = ABSOLUTE;
	private int pivotTypeY = ABSOLUTE;
	
	private float pivotX = 0.0f;
	private float pivotY = 0.0f;
	
	private float offsetX;
	private float offsetY;
	
	private AnimParams[] controlPoints;
	
	private int pointCount;
	
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t){
		float offsetX;
		float offsetY;
		float dx;
		float dy;
		AnimParams[] tmpPoints;
		
		offsetX = this.offsetX;
		offsetY = this.offsetY;
		
		// Works on copies, so the shared `controlPoints` survive every frame unchanged. An empty
		// array makes the later read of element 0 throw.
		tmpPoints = new AnimParams[pointCount];
		
		for (int i = 0; i < pointCount; i++) {
			tmpPoints[i] = new AnimParams(controlPoints[i].x, controlPoints[i].y);
        }
		
		// De Casteljau reduction of the control points
		for (int i = 1;i<=pointCount - 1;i++){
			for (int j = 0;j<=pointCount-1-i;j++){
				tmpPoints[j].x = (1 - interpolatedTime)*tmpPoints[j].x + interpolatedTime*tmpPoints[j + 1].x;
				tmpPoints[j].y = (1 - interpolatedTime)*tmpPoints[j].y + interpolatedTime*tmpPoints[j + 1].y;
			}
		}

		dx = tmpPoints[0].x;
		dy = tmpPoints[0].y;

		// Subtracting the first control point makes the translation 0,0 at time 0. With the
		// example above it becomes (75,25).
		t.getMatrix().setTranslate(dx-controlPoints[0].x, dy-controlPoints[0].y);
	}
	
	@Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        offsetX = resolveSize(pivotTypeX, pivotX, width, parentWidth);
        offsetY = resolveSize(pivotTypeY, pivotY, height, parentHeight);
	}

}
