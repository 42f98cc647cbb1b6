/*
 * Builds two-second rotations around the view's centre, each starting where the previous one
 * ended. The two fields carry that angle between calls with no wrap-around, so going from 350 to
 * 10 turns back through 340 degrees.
 */
package org.syreren.prayertime.animation;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public final class HeadingAnimator
{
	private float previousAngle = 0.0f;
	private float currentAngle = 0.0f;
	
	public final RotateAnimation animateTo(float angle)
	{
		previousAngle = currentAngle;
		currentAngle = angle;
		RotateAnimation rotateAnimation = new RotateAnimation(previousAngle, currentAngle, 
				     Animation.RELATIVE_TO_SELF, 0.5f, 
				     Animation.RELATIVE_TO_SELF,
				     0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setFillAfter(true);
            return rotateAnimation;
	}
}
