package com.dorvetra.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.dorvetra.player.AppContext;
import com.dorvetra.util.AppHost;

/**
 * 只读游戏视图
 */
@SuppressLint("ViewConstructor")
public class ReadOnlyGameView extends BaseGameView {
	
	/**
	 * 构造只读游戏视图
	 * @param context 活动
	 * @param pager 主界面
	 * @param appContext 应用上下文
	 */
	public ReadOnlyGameView(Activity context,AppHost pager,AppContext appContext) {
		super(context, pager, appContext);
	}
	
	/**
	 * Returns false so the back key is not consumed by this view.
	 */
	@Override public boolean onBackPressed(){return false;}

	/**
	 * Nothing on this page keeps it from turning.
	 */
	@Override
	public boolean canFlip() {
		return false;
	}
}
