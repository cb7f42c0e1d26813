/*
 * Header row for a content block: a title on the left, a pressable more link on the right aligned
 * to the title's height, a 1-pixel divider and a spacer. setData binds a Config and decides what
 * shows. A tap on the link parses the Config path and either opens an item detail, launches a
 * search, or hands the parameters to the ParamHandler.
 */
package com.dorvetra.park.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetra.data.Resource;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.park.rule.Config;
import com.dorvetra.util.ResourceTypeHelper;

import java.util.HashMap;

import cn.a.a.util.EmojiUtils;

public class BlockHeaderView extends RelativeLayout implements View.OnClickListener {
	private static final int verticalPadding = SizeConfig.paddingHorizontal;
	private static final int horizontalPadding = SizeConfig.paddingVertical;
	private TextView titleView, moreView;
	private int moreColor = 0xff19b3ee;
	private Config blockData;
	private Activity activity;
	private ParamHandler handler;
	
	public BlockHeaderView(Activity activity,float factor, ParamHandler handler) {
		// The view is built on the application context; activity is used only for launching
		// screens from onClick.
		super(activity.getApplicationContext());
		this.activity = activity;
		this.handler = handler;
		
		// Paddings and text sizes scale by factor, e.g. with factor 1.5 the title text is 52.5 px
		// and each padding 39 px.
		int hPadding = (int) (horizontalPadding * factor), vPadding = (int) (verticalPadding * factor);
		Context context = activity.getApplicationContext();
		titleView = new TextView(context);
		// The id lets moreView align its top and bottom to the title.
		titleView.setId(R.id.qualityblocktitle_title);
		titleView.setPadding(hPadding, vPadding, hPadding, vPadding);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * factor);
		titleView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(titleView);
		
		moreView = new TextView(context);
		moreView.setText("更多 >");
		moreView.setGravity(Gravity.CENTER_VERTICAL);
		moreView.setPadding(hPadding, vPadding, hPadding, vPadding);
		// ColorStateList takes the first state set that matches, so the pressed set comes first
		// and the empty set catches every other state with moreColor.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{}
		};
		int[] colors = new int[]{
				Color.LTGRAY,
				moreColor
		};
		ColorStateList csl = new ColorStateList(states, colors);
		moreView.setTextColor(csl);
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (32 * factor));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_TOP, R.id.qualityblocktitle_title);
		lp.addRule(ALIGN_BOTTOM, R.id.qualityblocktitle_title);
		moreView.setLayoutParams(lp);
		moreView.setOnClickListener(this);
		addView(moreView);
		
		View divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		this.addView(divider);
		
		divider = new View(context);
		divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, vPadding));
		this.addView(divider);
	}

	@Override
	public void onClick(View v) {
		// Does nothing while no Config is bound.
		if(blockData != null) {
			String path = blockData.getPath();
			if(path == null || "".equals(path)) {
				Toast.makeText(getContext(), "更多参数错误，请联系客服人员~", Toast.LENGTH_SHORT).show();
				return;
			}
			// The path has the form key:name=value,...; e.g. "xl:t=3,i=42" gives key xl and the
			// map {t=3, i=42}. Only the first ':' and the first '=' of each pair split, so values
			// may contain them, and pairs without '=' are dropped.
			String[] params = path.split(":", 2);
			// A path without ':' does nothing and shows no message.
			if(params.length < 2) return;
			String key = params[0];
			String[] _params = params[1].split(",");
			HashMap<String, String> map = new HashMap<String, String>();
			for(String param : _params) {
				String[] kv = param.split("=", 2);
				if(kv.length < 2) continue;
				map.put(kv[0], kv[1]);
			}
			// xl opens the detail of the item with code i, its type t passed through
			// ResourceTypeHelper.markAlbum, with the block name as alt code.
			if("xl".equals(key)) {
				Resource request = new BlockRequest(this, ResourceTypeHelper.markAlbum(EmojiUtils.getInt(map.get("t"), -1)));
				request.setAltCode(blockData.getName());
				request.setCode(map.get("i"));
				ResourceTypeHelper.openItemDetail(activity, request);
			} else if("ss".equals(key)) {
				// ss with a key entry opens SearchAct for that keyword, passing Integer.MAX_VALUE
				// as the fallback for t; without key the whole map goes to the handler. Other keys
				// do nothing.
				if(map.containsKey("key")) {
					SearchAct.launch(activity, EmojiUtils.getInt(map.get("t"),Integer.MAX_VALUE) , map.get("key"),false);
				} else {
					handler.handle(map);
				}
			}
		}
	}
	/**
	 * A null Config hides the whole header. Otherwise the header is visible; the title shows when
	 * there is a name or the Config is enabled, a missing name then showing as a single space, and
	 * the more link shows only when enabled.
	 */
	public void setData(Config data) {
		blockData = data;
		if(blockData == null) {
			setVisibility(View.GONE);
		} else {
			if(((data.getName() != null && !"".equals(data.getName())) || data.isEnabled())) {
				setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				moreView.setVisibility(data.isEnabled() ? View.VISIBLE : View.GONE);
				String name = data.getName();
				name = name == null || "".equals(name) ? " " : name;
				titleView.setText(name);
			} else {
				// With neither a name nor enabled, both texts are gone but the header stays
				// visible, so its dividers still take space.
				setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			}
		}
	}
}
