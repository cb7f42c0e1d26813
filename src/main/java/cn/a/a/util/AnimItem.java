/*
 * Holds one animated target's settings and wraps an Android Animation, which must be set with
 * setAnimation before any setter that forwards to it (fill, duration, interpolator, repeat);
 * without it those setters throw a NullPointerException. Repeat count and mode go to the main
 * animation and to every child added with addChild. Duration, fill and interpolator touch only the
 * main animation. Timing inputs come in steps of 50: duration and start delay are multiplied by 50
 * before use.
 */
package cn.a.a.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dorvetra.anima.AnimParams;
import com.dorvetra.anima.DecelerateAccelerateInterpolator;

import java.util.ArrayList;

public class AnimItem {

	private int targetId;
	private int startDelay;
	private boolean locked;
	private int flags;
	private boolean enabled = false;
	private Animation animation = null;
	private AnimParams effect = null;

	private boolean playing = false;
	/**
	 * Raw list that getChildren returns live. setRepeatCount and setRepeatMode cast each element
	 * to Animation, so only Animation objects may go in.
	 */
	private ArrayList children = new ArrayList();
	private int groupId;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public void setEffect(AnimParams effect) {
		this.effect = effect;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getTargetId() {
		return this.targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	
	public void addChild(Animation child) {
		this.children.add(child);
	}
	
	public void setFillBefore(boolean fillBefore) {
		this.animation.setFillBefore(fillBefore);
	}
	
	public void setReserved(int reserved) {
	}
	
	public void setStartDelay(int startDelay) {
		// Stored at the same scale as the duration, so 3 becomes 150; getStartDelay returns the
		// scaled value.
		this.startDelay = startDelay * 50;
	}
	
	public void setFillAfter(boolean fillAfter) {
		this.animation.setFillAfter(fillAfter);
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public Animation getAnimation() {
		return this.animation;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void setDuration(int duration) {
		// Android durations are in milliseconds, so an input of 4 becomes 200 ms.
		this.animation.setDuration(duration * 50);
	}
	
	public void setInterpolator(int interpolator) {
		// Does nothing while locked, so the interpolator already set stays; codes outside 0–4 fall
		// back to linear.
		if(!this.locked) {
			switch(interpolator) {
			case 0:
				//线性插值器
				this.animation.setInterpolator(new LinearInterpolator());
				break;
			case 1:
				//加速减速插值器（加速度-减速度）
				this.animation.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			case 2:
				//减速加速插值器（ 减速-加速度）
				this.animation.setInterpolator(new DecelerateAccelerateInterpolator());
				break;
			case 3:
				//加速插值器
				this.animation.setInterpolator(new AccelerateInterpolator());
				break;
			case 4:
				//减速插值器
				this.animation.setInterpolator(new DecelerateInterpolator());
				break;
			default:
				this.animation.setInterpolator(new LinearInterpolator());
				break;
			}
		}
	}
	
	public ArrayList getChildren() {
		return this.children;
	}
	
	public void setRepeatCount(int repeatCount) {
		// Android counts extra repeats, hence the minus one: 1 plays once (count 0), and 0 gives
		// -1, which is Animation.INFINITE.
		this.animation.setRepeatCount(repeatCount - 1);
		if(this.children.size() > 0) {
			for(Object object : this.children) {
				Animation animation = (Animation) object;
				animation.setRepeatCount(repeatCount - 1);
			}
		}
	}
	
	public void setRepeatMode(int repeatMode) {
		// Shifts 0 and 1 onto Animation.RESTART (1) and Animation.REVERSE (2).
		this.animation.setRepeatMode(repeatMode + 1);
		if(this.children.size() > 0) {
			for(Object object : this.children) {
				Animation animation = (Animation) object;
				animation.setRepeatMode(repeatMode + 1);
			}
		}
	}
	
	public boolean isPlaying() {
		return this.playing;
	}
	
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	
	public AnimParams getEffect() {
		return effect;
	}
	
	public int getStartDelay() {
		return this.startDelay;
	}

	public int getFlags() {
		return this.flags;
	}

	public void addFlags(int flag) {
		// Bits accumulate by OR, and nothing here clears them.
		this.flags |= flag;
	}
}
