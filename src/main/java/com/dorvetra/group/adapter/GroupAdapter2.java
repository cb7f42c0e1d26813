/*
 * Feeds a SwipeListView with a sectioned group list: a "mine" header, the user's groups or a
 * placeholder, a "recommend" header, recommended groups or a placeholder, and an add-group footer.
 * setData rebuilds one flat items list in which ItemEntry markers carry section types 1 to 5 and
 * group objects become type-0 rows. getItemViewType reads those markers, and getView returns a
 * header, a placeholder or a recycled swipeable group row. Headers and footer are built once in
 * the constructor and reused, and every button and link reports back through the shared
 * GroupActionListener2.
 */
package com.dorvetra.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * Also serves as the click listener for every group row's action button, which it recognises by
 * view id 1002.
 */
public class GroupAdapter2 extends BaseAdapter implements OnClickListener{
	private Context context;
	/**
	 * Package-visible so the helper click listeners can reach it; they call it without a null
	 * check.
	 */
	GroupActionListener2 listener;
	private float density;
	/**
	 * Pixel sizes derived from density; they are applied with COMPLEX_UNIT_PX, so no further
	 * scaling happens.
	 */
	private float titleSize,nameSize,heatSize,contentSize,hintSize,smallSize;
	private int heatMargin,paddingV,paddingH,avatarSize,maxNameWidth;
	private int joinButtonWidth;
	/**
	 * Mixes ItemEntry markers with group objects, in the section order set by setData.
	 */
	private ArrayList items;
	/**
	 * The two headers and moreView are built once here; joinEmptyView and recommendEmptyView are
	 * built lazily in getView.
	 */
	private RelativeLayout mineHeader, recommendHeader,moreView,joinEmptyView,recommendEmptyView;
	private TextView mineTitle;
	/**
	 * Number of the user's groups, shown in the mine header title; 0 when the placeholder row is
	 * used.
	 */
	private int mineCount = 0;

	public GroupAdapter2(Activity context1,GroupActionListener2 listener1,SwipeListView listView){
		context = context1.getApplicationContext();
		listener = listener1;
		items = new ArrayList();
		// Every size below scales from this factor; float text sizes are kept as they are, and
		// dimensions are truncated to int.
		density = AppManager.getUniformScale(context1);
		titleSize = 33*density;
		nameSize = 31*density;
		heatSize = 31*density;
		contentSize = 28*density;
		hintSize = 30*density;
		smallSize = 25*density;
		heatMargin = (int)(65*density);
		paddingV = (int)(22*density);
		paddingH = (int)(13*density);
		avatarSize = (int)(103*density);
		int screenWidth = AppManager.getScreenWidth(context1);
		// Maximum width of a group title; e.g. a 720-pixel screen at density 1 gives 720 - 215 =
		// 505.
		maxNameWidth = (int)(screenWidth - 215*density);
		joinButtonWidth = avatarSize + paddingH*2;
		// Swipe offset and move threshold come from joinButtonWidth, the width of each row's back
		// action button; e.g. density 1 gives avatarSize 103, paddingH 13, joinButtonWidth 103 +
		// 26 = 129 and threshold 129*2/3 = 86.
		listView.setOffsetLeft(screenWidth - joinButtonWidth);
		listView.setMoveThresholds(joinButtonWidth*2/3);

		// A single header instance, returned for every type-1 row; only its title text changes, in
		// getView.
		mineHeader = (RelativeLayout)View.inflate(context,R.layout.swipelistview_item, null);
		mineHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mineTitle = new TextView(context);
		mineTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mineTitle.setTextColor(0xffcc0000);
		mineTitle.setPadding(paddingH,paddingV,paddingH,paddingV);
		// The id lets the divider below be placed under the title with a BELOW rule.
		mineTitle.setId(1005);
		RelativeLayout.LayoutParams mineTitleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mineTitleLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mineTitleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		mineTitle.setLayoutParams(mineTitleLayout);
		mineHeader.addView(mineTitle);
		View line1 = new View(context);
		line1.setBackgroundColor(0xffcccccc);
		RelativeLayout.LayoutParams line1Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		line1Layout.addRule(RelativeLayout.BELOW,1005);
		line1.setLayoutParams(line1Layout);
		mineHeader.addView(line1);
		
		RelativeLayout.LayoutParams moreLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView mineMoreText = new TextView(context);
		mineMoreText.setPadding(paddingH,paddingV,paddingH,paddingV);
		mineMoreText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mineMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		mineMoreText.setTextColor(0xff999999);
		mineMoreText.setText("我的话题 >");
		// The right-hand link in the mine header asks the listener to open the user's topics.
		mineMoreText.setOnClickListener(new TopicClickListener(this));
		mineMoreText.setLayoutParams(moreLayout);
		mineHeader.addView(mineMoreText);
		
		moreView = (RelativeLayout)View.inflate(context,R.layout.swipelistview_item, null);
		// The footer height is a fixed multiple of the avatar size; e.g. 103 * 1.7 truncates to
		// 175.
		moreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(avatarSize*1.7)));
		View line2 = new View(context);
		line2.setBackgroundColor(0xffcccccc);
		RelativeLayout.LayoutParams line2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		line2Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		line2.setLayoutParams(line2Layout);
		moreView.addView(line2);
		LinearLayout moreLayout1 = new LinearLayout(context);
		moreLayout1.setOrientation(LinearLayout.HORIZONTAL);
		moreLayout1.setBackgroundColor(0xffffffff);
		moreLayout1.setGravity(Gravity.CENTER);
		moreLayout1.setPadding(paddingH, paddingV, paddingH, paddingV);
		RelativeLayout.LayoutParams moreLayout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins derive from paddingH; with 13 they are 26, 10 (13*4/5 in integer math), 26 and
		// 26.
		moreLayout2.setMargins(paddingH*2, paddingH*4/5, paddingH*2, paddingH*2);
		moreLayout1.setLayoutParams(moreLayout2);
		// The id lets the sub-hint be centred below this box.
		moreLayout1.setId(1004);
		moreView.addView(moreLayout1);
		ImageView moreIcon = new ImageView(context);
		moreIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		moreIcon.setImageBitmap(AppManager.decodeResource(context.getResources(), R.drawable.group_bottom_more));
		moreLayout1.addView(moreIcon);
		// Only the inner box responds to clicks, not the whole footer row.
		moreLayout1.setOnClickListener(new AddGroupClickListener(this));
		TextView moreHint = new TextView(context);
		moreHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		moreHint.setTextColor(0xff999999);
		moreHint.setText("添加圈子");
		moreLayout1.addView(moreHint);
		TextView moreSubHint = new TextView(context);
		moreSubHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
		moreSubHint.setTextColor(0xff666666);
		moreSubHint.setText("☆ 家庭教育从童趣花园开始 ☆");
		RelativeLayout.LayoutParams moreSubHintLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreSubHintLayout.addRule(RelativeLayout.BELOW,moreLayout1.getId());
		moreSubHintLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		moreSubHint.setLayoutParams(moreSubHintLayout);
		moreView.addView(moreSubHint);
		
		createRecommendHeader();
	}
	
	/**
	 * Builds the recommend header with a title on the left, a "more" link on the right, and
	 * one-pixel lines at the top and under the title; it stores the view in recommendHeader as
	 * well as returning it.
	 */
	private View createRecommendHeader(){
		RelativeLayout.LayoutParams recommendLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		recommendLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		recommendLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		recommendHeader = (RelativeLayout)View.inflate(context,R.layout.swipelistview_item, null);
		AbsListView.LayoutParams mineLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		recommendHeader.setLayoutParams(mineLayout);
		TextView recommendTitle = new TextView(context);
		recommendTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		recommendTitle.setTextColor(0xffcc0000);
		recommendTitle.setPadding(paddingH,paddingV,paddingH,paddingV);
		recommendTitle.setText("推荐圈子");
		recommendTitle.setId(1006);
		recommendTitle.setLayoutParams(recommendLayout);
		recommendHeader.addView(recommendTitle);
		
		TextView recommendMoreText = new TextView(context);
		recommendMoreText.setPadding(paddingH,paddingV,paddingH,paddingV);
		recommendMoreText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		recommendMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		recommendMoreText.setTextColor(0xff999999);
		recommendMoreText.setText("更多 >");
		RelativeLayout.LayoutParams moreLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		recommendMoreText.setLayoutParams(moreLayout);
		// The "more" link calls the same onAddGroupClick callback as the add-group footer and the
		// join placeholder.
		recommendMoreText.setOnClickListener(new MoreRecommendClickListener(this));
		recommendHeader.addView(recommendMoreText);
		
		View line2 = new View(context);
		line2.setBackgroundColor(0xffcccccc);
		RelativeLayout.LayoutParams line2Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		// The BELOW rule uses the title's id 1006, so the line sits under the title.
		line2Layout.addRule(RelativeLayout.BELOW,recommendTitle.getId());
		line2.setLayoutParams(line2Layout);
		recommendHeader.addView(line2);
		
		View line3 = new View(context);
		line3.setBackgroundColor(0xffcccccc);
		RelativeLayout.LayoutParams line3Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		line3Layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		line3.setLayoutParams(line3Layout);
		recommendHeader.addView(line3);
		
		return recommendHeader;
	}

	/**
	 * Delegates to setData with the same arguments.
	 */
	public void update(ArrayList mine,ArrayList allresult,ListView listview){
		setData(mine, allresult, listview);
	}
	
	/**
	 * Rebuilds items in display order: marker 1, the mine groups or marker 2, marker 3, the
	 * recommended groups or marker 4, then marker 5. For example, 2 mine and 3 recommended groups
	 * give 1+2+1+3+1 = 8 rows, and two empty lists give 5 rows.
	 */
	public void setData(ArrayList mine,ArrayList allresult,ListView listview){
		items.clear();
		items.add(new ItemEntry(this,1));
		// A null or empty list is treated the same: it becomes a single placeholder row and
		// mineCount becomes 0.
		if(mine==null||mine.size()==0){
			items.add(new ItemEntry(this,2));
			mineCount = 0;
		}else{
			mineCount = mine.size();
			// Elements are added as they are and must be GroupInfo, because getView casts every
			// non-marker row to it.
			items.addAll(mine);
		}
		items.add(new ItemEntry(this,3));
		if(allresult==null||allresult.size()==0){
			items.add(new ItemEntry(this,4));
		}else
			items.addAll(allresult);
		items.add(new ItemEntry(this,5));
		// Tells the list to re-query counts and views; the headers pick up the new mineCount when
		// they are next drawn.
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, which getItemViewType then maps to type 0.
		return position<items.size()?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every type value 0 to 5 used in items, so the list keeps a separate recycle
		// pool for each type.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		// Marker rows report their own type; group rows report 0.
		return obj instanceof ItemEntry?((ItemEntry)obj).type:0;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which move whenever setData rebuilds the list.
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		// Always reports non-empty, so any empty view attached to the list is never shown; after
		// setData there are at least five rows.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only type-0 group rows respond to item clicks; headers, placeholders and the footer do
		// not.
		return getItemViewType(position) == 0 ? true : false;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {

		ViewHolder holder;
		View convertView = contentView;
		switch(getItemViewType(position))
		{
		case 1:
			// The title is refreshed on every bind, because mineCount changes with each setData.
			mineTitle.setText("我的圈子("+mineCount+")");
			// The same header instance is returned whatever contentView holds.
			convertView = mineHeader;
			break;
		case 3:
			convertView = recommendHeader;
			break;
		case 4:
			// Because each view type is recycled separately, a non-null contentView here is an
			// earlier placeholder and is returned unchanged.
			if(contentView == null){
				recommendEmptyView = (RelativeLayout)View.inflate(context,R.layout.swipelistview_item, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				recommendEmptyView.setLayoutParams(layoutParams);
		        
		        LinearLayout ll = new LinearLayout(context);
		        ll.setGravity(Gravity.CENTER);
		        ll.setBackgroundColor(0xffffffff);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        ll.setLayoutParams(lp);
		        recommendEmptyView.addView(ll);
		        
		        ImageView iv = new ImageView(context);
		        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        iv.setLayoutParams(lp2);
		        iv.setPadding(paddingH, paddingV, paddingH, paddingV);
		        iv.setImageBitmap(AppManager.decodeResource(context.getResources(), R.drawable.group_no_recommend));
		        ll.addView(iv);
		        
		        TextView tv = new TextView(context);
		        tv.setLayoutParams(lp2);
		        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		        tv.setText("暂无更多推荐圈子~");
		        ll.addView(tv);
		        convertView = recommendEmptyView;
			}
			break;
		case 2:
			// Built on the first bind only; later binds reuse the recycled placeholder.
			if(contentView == null){
				joinEmptyView = (RelativeLayout)View.inflate(context,R.layout.swipelistview_item, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				joinEmptyView.setLayoutParams(layoutParams);
		        
		        LinearLayout ll = new LinearLayout(context);
		        ll.setGravity(Gravity.CENTER);
		        ll.setBackgroundColor(0xffffffff);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        ll.setLayoutParams(lp);
		        joinEmptyView.addView(ll);
		        // Tapping the empty "mine" placeholder asks the listener to add a group.
		        ll.setOnClickListener(new JoinGroupClickListener(this));
		        
		        ImageView iv = new ImageView(context);
		        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		        iv.setLayoutParams(lp2);
		        iv.setImageBitmap(AppManager.decodeResource(context.getResources(), R.drawable.group_no_mine));
		        iv.setPadding(paddingH, paddingV, paddingH, paddingV);
		        ll.addView(iv);
		        
		        TextView tv = new TextView(context);
		        tv.setLayoutParams(lp2);
		        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
		        tv.setText("快来加入圈子，\n和小伙伴们一起聊天吧");
		        ll.addView(tv);
		        convertView = joinEmptyView;
			}
			break;
		case 5:
			convertView = moreView;
			break;
		case 0:
			// A view is rebuilt unless it carries a ViewHolder tag, which only group rows built
			// below have.
			if (contentView == null || contentView.getTag() == null || !(contentView.getTag() instanceof ViewHolder)) {
				holder = new ViewHolder(this);
				RelativeLayout convertView2 = (RelativeLayout)View.inflate(context,R.layout.swipelistview_item, null);
				convertView = convertView2;
				holder.rootView = convertView2;
				// The swipe layout supplies front and back containers; group content goes on the
				// front and the action button on the back.
				holder.frontLayout = (RelativeLayout)holder.rootView.findViewById(R.id.swipeListview_front);
				holder.frontLayout.setBackgroundColor(0xffffffff);
				
				holder.backLayout = (RelativeLayout)holder.rootView.findViewById(R.id.swipeListview_back);
				
				holder.avatar = new ImageView(context);
				holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.avatar.setId(1001);
				holder.avatar.setPadding(paddingH, paddingV, paddingH, paddingV);
				// The avatar box includes its padding; e.g. 103 + 26 = 129 wide by 103 + 44 = 147
				// high.
				RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(avatarSize+paddingH*2, avatarSize+paddingV*2);
				pa.addRule(RelativeLayout.CENTER_VERTICAL);
				pa.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.avatar.setLayoutParams(pa);
				holder.frontLayout.addView(holder.avatar);
				
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setPadding(0, 0, paddingH, 0);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Text column sits right of the avatar through its id 1001.
				layoutParams.addRule(RelativeLayout.RIGHT_OF,holder.avatar.getId());
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				ll.setLayoutParams(layoutParams);
				holder.frontLayout.addView(ll);
				
				RelativeLayout rl = new RelativeLayout(context);
				LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				rl.setLayoutParams(rlLayoutParams);
				ll.addView(rl);
				
				holder.titleView = new TextView(context);
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
				holder.titleView.setTextColor(0xff000000);
				holder.titleView.setSingleLine();
				holder.titleView.setId(1003);
				// Caps the title width and ellipsizes it, so the heat label placed after it stays
				// on the row.
				holder.titleView.setMaxWidth(maxNameWidth);
				holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
				rl.addView(holder.titleView);
				
				holder.heatView = new TextView(context);
				holder.heatView.setTextSize(TypedValue.COMPLEX_UNIT_PX, heatSize);
				holder.heatView.setTextColor(0xffff0000);
				holder.heatView.setSingleLine();
				RelativeLayout.LayoutParams pa3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				pa3.addRule(RelativeLayout.CENTER_VERTICAL);
				// Heat label follows the title (id 1003), offset by heatMargin.
				pa3.addRule(RelativeLayout.RIGHT_OF,1003);
				pa3.setMargins(heatMargin, 0, 0, 0);
				holder.heatView.setLayoutParams(pa3);
				rl.addView(holder.heatView);
				
				holder.subtitleView = new TextView(context);
				holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
				holder.subtitleView.setTextColor(0xff999999);
				holder.subtitleView.setMaxLines(2);
				holder.subtitleView.setPadding(0, (int)(10*density), paddingH, 0);
				holder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
				ll.addView(holder.subtitleView);
				
				holder.divider = new View(context);
				holder.divider.setBackgroundColor(0xffcccccc);
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				layoutParams2.addRule(RelativeLayout.RIGHT_OF,holder.avatar.getId());
				layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.divider.setLayoutParams(layoutParams2);
				holder.frontLayout.addView(holder.divider);
				
				holder.actionView = new TextView(context);
				// The button is joinButtonWidth wide to match the swipe offset, and as tall as the
				// avatar box.
				RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(joinButtonWidth, avatarSize + paddingV*2);
				actionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.actionView.setBackgroundColor(0xfffb5e5e);
				holder.actionView.setTextColor(0xffffffff);
				holder.actionView.setId(1002);
				holder.actionView.setGravity(Gravity.CENTER);
				holder.actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*density);
				holder.actionView.setLayoutParams(actionLayoutParams);
				holder.backLayout.addView(holder.actionView);
				// The click goes to this adapter's onClick, which reads the bound group from the
				// button's tag.
				holder.actionView.setOnClickListener(this);
				
				View line5 = new View(context);
				line5.setBackgroundColor(0xffcccccc);
				RelativeLayout.LayoutParams line5Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				line5Layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The back-layout bottom line stops at the left edge of the action button.
				line5Layout.addRule(RelativeLayout.LEFT_OF,holder.actionView.getId());
				line5.setLayoutParams(line5Layout);
				holder.backLayout.addView(line5);				
				
				// Stores the holder so later binds of this view skip the build.
				convertView.setTag(holder);
			} else {
	            convertView = contentView;
	            holder = (ViewHolder) convertView.getTag();
	        }
			// Reached only for non-marker rows, which setData fills with the caller's group
			// objects.
			GroupInfo item = (GroupInfo)getItem(position);
			holder.titleView.setText(item.title);
			holder.subtitleView.setText(item.description);
	        holder.heatView.setText("热度："+item.getCountText());
			ImageLoader.displayImage(item.getIconUrl(), holder.avatar, R.drawable.default_group_icon,true,true,0, null, true);
	        
			// The tag is rewritten on every bind, so a recycled button always reports the group it
			// currently shows.
			holder.actionView.setTag(item);
	        // The button label switches between leave and join according to the group's selected
	        // flag.
	        if(item.selected){
	        	holder.actionView.setText("退出");
	        }else{
	        	holder.actionView.setText("加入");
	        }
			break;
		default:
			convertView = null;
			break;
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// Ids other than 1002 are ignored; the tag was set during binding in getView.
		if(viewId == 1002){
			listener.onGroupAction((GroupInfo)view.getTag());
		}
	}		
}
