/*
 * Shows one group's page: a header with the group's name, brief, icon and join button, order tabs,
 * a row of tag filters, and a pull-to-refresh list of topics. Every reload or page fetch edits the
 * shared query Snapshot and hands a task to AppHost.executor. Before each edit the query is copied
 * into resetQuery, so refreshTabs can put back the last accepted filter and re-sync the tabs when
 * a load is refused. The loading flag lets only one fetch run at a time. Progress and results come
 * back as numbered messages to the handler, and the group is kept in the group field.
 */
package com.dorvetra.group.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvetra.group.adapter.TopicDetailAdapter2;
import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.helper.GroupHelper;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.Post;
import com.dorvetra.group.model.Snapshot;
import com.dorvetra.huiben.R;
import com.dorvetra.park.activity.BaseActivity;
import com.dorvetra.park.activity.SearchAct;
import com.dorvetra.ui.LoadingOverlay;
import com.dorvetra.ui.LoginDialog;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns the live page or null once
	 * it is gone.
	 */
	private static GroupDetailActivity instance;
	private RelativeLayout rootLayout;
	private TextView tabAll, tabNew, tabQuality, rankView,searchView;
	TextView nameView, briefView, signInView;
	private TitleBar publishButton;
	LoginDialog dialog;
	LoadingOverlay popupHelper;
	View failedView;
	private TextView failedText;
	ImageView joinView, groupIconView;
	PullToRefreshListView topicList;
	String groupId;
	private ProgressDialog progressDialog;
	/**
	 * Filter sent to the load tasks: page is the order tab (0 all, 1 new, 2 quality, matching
	 * onClick), total is the selected tag key, and start/offset mark where paging begins.
	 */
	Snapshot query;
	/**
	 * Copy of query taken before each change, which refreshTabs restores.
	 */
	private Snapshot resetQuery;
	TopicDetailAdapter2 topicAdapter;
	GroupInfo group;
	private LinearLayout tagContainer;
	/**
	 * Key of the highlighted tag view; 0 is the "全部" entry that buildTagViews always adds first.
	 */
	int selectedTag = 0;
	boolean loading = false;
	GroupDetailHandler handler = new GroupDetailHandler(this);
	/**
	 * Set by onActivityResult when the publish screen reports success, and read once in onResume.
	 */
	private boolean needRefresh = false;

	public static GroupDetailActivity getInstance() {
		return instance;
	}

	void showFailure(String msg) {
		failedText.setText(msg);
		failedView.setVisibility(View.VISIBLE);
	}

	/**
	 * The dialog is created on first use, cannot be cancelled by the user, and is reused, so it
	 * never stacks; only dismissProgress closes it.
	 */
	void showProgress(String msg, boolean indeterminate) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(indeterminate);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Starts the given order tab from the first page, keeping the current tag filter.
	 */
	private boolean onProgress(int orderType) {
		resetQuery.copyFrom(query);
		query.start = 0L;
		query.offset = 0;
		query.page = orderType;
		return startLoad(0);
	}

	/**
	 * Same as onProgress, but it also replaces the tag filter; onResume calls it with tag 0 to
	 * show every tag after a post is published.
	 */
	private boolean reloadWithTag(int orderType, int tag) {
		resetQuery.copyFrom(query);
		query.total = tag;
		query.start = 0;
		query.offset = 0;
		query.page = orderType;
		return startLoad(0);
	}

	/**
	 * Changes only the tag filter and keeps the current order tab.
	 */
	final boolean reloadTag(int tag) {
		resetQuery.copyFrom(query);
		query.total = tag;
		query.start = 0;
		query.offset = 0;
		return startLoad(0);
	}

	/**
	 * Returns false and restores the query through refreshTabs if a load is already running, so
	 * the caller's edits to query are undone. Otherwise it sets loading, posts message 1 and runs
	 * a GroupDetailLoadTask with the given delay. It is synchronized, so two callers cannot both
	 * see loading as false.
	 */
	private synchronized boolean startLoad(int delayMillis) {
		boolean ok = true;
		if (this.loading) {
			refreshTabs();
			ok = false;
		} else {
			this.loading = true;
			handler.sendEmptyMessage(1);
			AppHost.executor.execute(new GroupDetailLoadTask(this, delayMillis));
		}
		return ok;
	}

	/**
	 * Pages forward: offset is the number of topics already held, and start is the updatedAt of
	 * the last one. With 20 topics, offset becomes 20 and start becomes topic 19's updatedAt. With
	 * no topics, start keeps its old value.
	 */
	final void loadMore() {
		resetQuery.copyFrom(query);
		int count = this.group.getTopics().size();
		query.offset = count;
		if (count > 0) {
			query.start = this.group.getTopics().get(count - 1).updatedAt;
		}
		// The query is edited even when a load is running, but no task is started in that case.
		if (!this.loading) {
			this.loading = true;
			handler.sendEmptyMessage(12);
			AppHost.executor.execute(new GroupDetailLoadMoreTask(this));
		}
	}

	/**
	 * Compares each child's Integer view tag, set in buildTagViews: the view for the old
	 * selectedTag is greyed out and the view for the new tag is made white and selected. Other
	 * views are not touched.
	 */
	@SuppressLint("NewApi")
	final void selectTag(int tag) {
		int count = this.tagContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) this.tagContainer.getChildAt(i);
			if (this.selectedTag == (Integer) textView.getTag()) {
				textView.setTextColor(0xff999999);
				textView.setSelected(false);
			} else if (tag == (Integer) textView.getTag()) {
				textView.setTextColor(0xffffffff);
				textView.setSelected(true);
			}
		}
		this.selectedTag = tag;
	}

	/**
	 * Copies resetQuery back into query, then makes the three order tabs and the tag row match the
	 * restored page and total. A page value outside 0 to 2 leaves the tabs as they are.
	 */
	final void refreshTabs() {
		query.copyFrom(resetQuery);
		if (query.page == 0) {
			this.tabAll.setSelected(true);
			this.tabNew.setSelected(false);
			this.tabQuality.setSelected(false);
		} else if (query.page == 1) {
			this.tabAll.setSelected(false);
			this.tabNew.setSelected(true);
			this.tabQuality.setSelected(false);
		} else if (query.page == 2) {
			this.tabAll.setSelected(false);
			this.tabNew.setSelected(false);
			this.tabQuality.setSelected(true);
		}
		if (this.selectedTag != query.total) {
			selectTag(query.total);
		}
	}

	/**
	 * Signing in needs group.selected, which the join button also treats as membership. If
	 * group.pinned is set, the user has already signed in today. Either case posts message 9 with
	 * a notice and starts no task.
	 */
	private void signIn() {
		if (!group.selected) {
			handler.obtainMessage(9, 0, 0, "加入圈子后才能签到哦！").sendToTarget();
			return;
		}
		if (group.pinned) {
			handler.obtainMessage(9, 0, 0, "今天已经签过了，记得明天再来哦！").sendToTarget();
			return;
		}
		// Message 7 carries the text shown while GroupSignInTask runs in the background.
		handler.obtainMessage(7, "排队签到中···").sendToTarget();
		AppHost.executor.execute(new GroupSignInTask(this));
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Rebuilds the whole tag row from the group's tags. Slot -1 is an extra "全部" view with tag 0
	 * and no left margin. Every real tag after it gets a left margin equal to the padding. Two
	 * tags give three views.
	 */
	@SuppressLint("NewApi")
	final void buildTagViews() {
		tagContainer.removeAllViews();
		// Sizes are given at a base scale and multiplied by the uniform scale factor; at u = 2,
		// padding is 30 px and text is 70 px.
		float u = AppManager.getUniformScale(this);
		int padding = (int) (15 * u);
		tagContainer.setPadding(padding, padding, padding, padding);
		GroupDetailTabClickListener clickListener = new GroupDetailTabClickListener(this);
		int count = 0;
		SparseArray<String> tags = group.getTags();
		if (tags != null) {
			count = tags.size();
		}
		int tag;
		int width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(width, height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		float textSize = 35 * u;
		layoutParams.setMargins(padding, 0, 0, 0);
		String text;
		for (int i = -1; i < count; i++) {
			if (i > -1) {
				tag = tags.keyAt(i);
			} else {
				tag = 0;
			}
			TextView textView = new TextView(this);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(padding, padding, padding, padding);
			text = i == -1 ? "全部" : tags.get(tag);
			textView.setText(text);
			textView.setTag(tag);
			textView.setLayoutParams(i == -1 ? layoutParams0 : layoutParams);
			textView.setOnClickListener(clickListener);
			textView.setBackgroundResource(R.drawable.group_tag_bg_selector);
			// The current selectedTag is highlighted while building, so a rebuild keeps the user's
			// selection.
			if (tag == selectedTag) {
				textView.setTextColor(0xffffffff);
				textView.setSelected(true);
			} else {
				textView.setTextColor(0xff999999);
				textView.setSelected(false);
			}
			tagContainer.addView(textView);
		}
	}

	/**
	 * Checks run in order: a load is running; the failure view is showing (which also starts a
	 * reload); no permission to post; not logged in (login type 1); not joined. Only after all of
	 * these pass does the publish screen open.
	 */
	final void publishTopic() {
		if (this.loading) {
			Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			return;
		}
		if (failedView.getVisibility() == View.VISIBLE) {
			Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			startLoad(0);
			return;
		}
		if (!canPublish()) {
			Toast.makeText(GroupDetailActivity.this, "您没有在本圈子发帖的权限！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (ImageUtils.getLoginType() == 1) {
			dialog.showLoginPrompt(this, "您还没有登录！");
			return;
		}
		if (GroupHelper.isJoined(groupId)) {
			Intent intent = new Intent(GroupDetailActivity.this, GroupTopicPublish.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_GROUPID", group.orid);
			SparseArray<String> tags = group.getTags();
			int tagCount = tags == null ? 0 : tags.size();
			// The publish screen opens only when there is more than one tag. The keys and values
			// are copied in SparseArray order, so the same index in both lists refers to the same
			// tag.
			if (tagCount > 1) {
				List<String> tagValues = new ArrayList<String>();
				List<Integer> tagKeys = new ArrayList<Integer>();
				for (int i = 0; i < tagCount; i++) {
					tagKeys.add(tags.keyAt(i));
					tagValues.add(tags.valueAt(i));
				}
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_VALUES", (ArrayList<String>) tagValues);
				intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TAG_KEYS", (ArrayList<Integer>) tagKeys);
				// Owners and admins also get the group's default limit; both branches use request
				// code 64537, which onActivityResult checks.
				if (isOwner()) {
					intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_DEFAULT_LIMIT", group.limit);
					startActivityForResult(intent, 64537);
				} else {
					startActivityForResult(intent, 64537);
				}
			} else {
				dialog.showDialogColored("温馨提示", "圈子信息有误，下拉刷新试试~", "我知道了", null, null, null, true, true,
						0xff8fa1c7, 0xffaaaaaa, 0xff8fa1c7);
			}
			return;
		}
		// Users who have not joined get a dialog whose second button uses RetryClickListener.
		dialog.showDialogColored("温馨提示", "加入圈子后才能发帖哦~", "暂不加入", "立即加入", null, new RetryClickListener(this), true, true,
				0xff8fa1c7, 0xffaaaaaa, 0xff8fa1c7);
	}

	/**
	 * Anyone may post when the group is enabled. Otherwise only a logged-in user who is the
	 * creator or one of the admins may post. A uid of -1 means there is no account.
	 */
	private boolean canPublish() {
		if (group.isEnabled()) {
			return true;
		}
		long userId = AppManager.account != null ? AppManager.account.getUid() : -1L;
		if (userId == -1)// 未登录
			return false;
		if (userId == group.getCreator().getUserId()) {// 创建者
			return true;
		} else {
			ArrayList<GroupMember> members = group.getAdmins();
			// An empty or null admin list returns false at once; a non-empty list that does not
			// contain the user also ends in false below.
			if (members != null && members.size() > 0) {// 管理员，超级管理员
				for (GroupMember groupMember : members) {
					if (userId == groupMember.getUserId()) {
						return true;
					}
				}
			} else {// 普通用户
				return false;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// Registered before the layout is set up, so getInstance is non-null from this point on.
		GroupDetailActivity.instance = this;
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// The group id stays null if the intent lacks the extra, and that null is copied into both
		// snapshots as their name.
		if (extras != null && extras.containsKey("com.dorvetra.group.activity.INTENT_GROUPID")) {
			this.groupId = extras.getString("com.dorvetra.group.activity.INTENT_GROUPID");
		}
		this.group = new GroupInfo();
		// Both snapshots start with the same name, so copying between them never changes which
		// group is requested.
		query = new Snapshot();
		query.name = this.groupId;
		resetQuery = new Snapshot();
		resetQuery.name = this.groupId;
		this.rootLayout = (RelativeLayout) View.inflate(this, R.layout.group_layout_detail, null);
		setContentView(this.rootLayout);
		publishButton = new TitleBar(this, new GroupDetailMenuListener(this));
		publishButton.title = "";
		publishButton.rightIcon = com.dorvetra.util.AppManager.decodeResource(getResources(), R.drawable.group_detail_publish);
		publishButton.setBackgroundColor(0xff8fa1c7);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(AppManager.getScreenWidth(this),
				TitleBar.barHeight);
		publishButton.setLayoutParams(params);
		((RelativeLayout) this.findViewById(R.id.group_detail_title)).addView(publishButton);
		float u = AppManager.getUniformScale(this);
		int padding = (int) (13 * u);
		findViewById(R.id.group_detail_rl_top).setPadding(padding, padding, padding, padding);
		int textSize = (int) (30 * u);
		int paddingHor = (int) (30 * u);
		int paddingVer = (int) (10 * u);
		// ll_od
		this.findViewById(R.id.group_detail_ll_od).bringToFront();
		tabAll = (TextView) findViewById(R.id.group_detail_tv_odall);
		tabAll.setOnClickListener(this);
		tabAll.setSelected(true);
		tabAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tabAll.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
		tabNew = (TextView) findViewById(R.id.group_detail_tv_odnew);
		tabNew.setOnClickListener(this);
		tabNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tabNew.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
		tabQuality = (TextView) findViewById(R.id.group_detail_tv_odquality);
		tabQuality.setOnClickListener(this);
		tabQuality.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tabQuality.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
		// rank
		rankView = (TextView) findViewById(R.id.group_detail_tv_rank);
		rankView.setOnClickListener(this);
		rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * u);
		rankView.setTextColor(0xff999999);
		Bitmap rankIcon = com.dorvetra.util.AppManager.decodeResource(getResources(), R.drawable.group_detail_rank);
		Drawable rankDrawable = new BitmapDrawable(getResources(), rankIcon);
		rankDrawable.setBounds(0, 0, rankIcon.getWidth(), rankIcon.getHeight());
		rankView.setCompoundDrawables(rankDrawable, null, null, null);
		rankView.setPadding(0, 0, padding * 4, padding * 2);
		// sign in
		signInView = (TextView) findViewById(R.id.group_detail_tv_signin);
		signInView.setOnClickListener(this);
		signInView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * u);
		signInView.setTextColor(0xff999999);
		signInView.setPadding(0, 0, padding * 4, padding * 2);
		// search
		searchView = (TextView)findViewById(R.id.group_detail_tv_search);
		searchView.setOnClickListener(this);
		searchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * u);
		searchView.setTextColor(0xff999999);
		Bitmap signinIcon = com.dorvetra.util.AppManager.decodeResource(getResources(), R.drawable.group_detail_search);
		Drawable signinDrawable = new BitmapDrawable(getResources(), signinIcon);
		signinDrawable.setBounds(0, 0, signinIcon.getWidth(), signinIcon.getHeight());
		searchView.setCompoundDrawables(signinDrawable, null, null, null);
		searchView.setPadding(0, 0, padding * 4, padding * 2);
		// name
		nameView = (TextView) findViewById(R.id.group_detail_tv_name);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * u);
		// brief
		briefView = (TextView) findViewById(R.id.group_detail_tv_brief);
		briefView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * u);
		briefView.setPadding((int) (33 * u), 0, 0, 0);
		groupIconView = (ImageView) findViewById(R.id.group_detail_img_groupicon);
		groupIconView.setOnClickListener(this);
		groupIconView.setPadding(padding, padding, padding, padding);
		int widtheight = (int) (135 * u);
		// The icon's size includes its padding on both sides: 135 units of image plus two
		// paddings.
		groupIconView.getLayoutParams().width = padding * 2 + widtheight;
		groupIconView.getLayoutParams().height = padding * 2 + widtheight;
		// join,enter圈子信息页面
		joinView = (ImageView) findViewById(R.id.group_detail_img_join);
		joinView.setOnClickListener(this);
		joinView.setPadding(padding, padding, padding * 2, padding);
		joinView.getLayoutParams().width = padding * 3 + (int) (63 * u);
		joinView.getLayoutParams().height = padding * 2 + (int) (66 * u);
		failedView = this.findViewById(R.id.group_detail_ll_getfailed);
		failedText = (TextView) this.findViewById(R.id.group_detail_tv_getfailed);
		failedView.setOnClickListener(this);
		topicList = (PullToRefreshListView) this.findViewById(R.id.group_detail_lv_topic);
		// The list stays hidden until the first load result comes in through the handler.
		topicList.setVisibility(View.GONE);
		topicList.setOnRefreshListener(new GroupDetailRefreshListener(this));
		topicList.setOnLastItemVisibleListener(new GroupDetailLoadMoreListener(this));
		topicList.setOnItemClickListener(this);
		topicAdapter = new TopicDetailAdapter2(this, new GroupDetailAdapterListener(this));
		topicList.setAdapter(topicAdapter);
		tagContainer = (LinearLayout) this.findViewById(R.id.group_detail_ll_tags);
		popupHelper = LoadingOverlay.attach(this.rootLayout, this);
		// The first load is delayed by 150 ms through the task, and the loading flag blocks taps
		// on the tabs until it finishes.
		startLoad(150);
	}

	@Override
	protected void onDestroy() {
		GroupDetailActivity.instance = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Items other than Post, such as null entries, are ignored, so only topic rows open the
		// topic detail screen.
		Adapter adapter = (Adapter) parent.getAdapter();
		Object bean = adapter.getItem(position);
		if (bean != null && bean instanceof Post) {
			Intent intent = new Intent(this, GroupTopicDetail.class);
			intent.putExtra("com.dorvetra.group.activity.GroupTopicDetail.INTENT_TOPICID", ((Post) bean).getTopicId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tab is highlighted before the reload so it responds at once; if startLoad refuses
		// the load, refreshTabs puts back the previous highlight.
		if (id == R.id.group_detail_tv_odall) {
			if (!this.loading) {
				tabAll.setSelected(true);
				tabNew.setSelected(false);
				tabQuality.setSelected(false);
				onProgress(0);
			} else {
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.group_detail_tv_odnew) {
			if (!this.loading) {
				tabNew.setSelected(true);
				tabAll.setSelected(false);
				tabQuality.setSelected(false);
				onProgress(1);
			} else {
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.group_detail_tv_odquality) {
			if (!this.loading) {
				tabQuality.setSelected(true);
				tabAll.setSelected(false);
				tabNew.setSelected(false);
				onProgress(2);
			} else {
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.group_detail_tv_rank) {
			Intent intent = new Intent(this, GroupRankActivity.class);
			intent.putExtra("com.dorvetra.group.activity.GroupRankActivity.INTENT_GROUPID", group.orid);
			startActivity(intent);
		} else if (id == R.id.group_detail_tv_search) {
			SearchAct.launch(this, 192, null, false);
		} else if (id == R.id.group_detail_tv_signin) {
			signIn();
		} else if (id == R.id.group_detail_img_groupicon) {
			startActivity(new Intent(GroupDetailActivity.this, GroupInfoActivity.class));
		} else if (id == R.id.group_detail_img_join) {
			// The same button either opens the group info screen or joins the group, depending on
			// group.selected; onResume picks its icon the same way.
			if (group.selected) {// 已加入
				startActivity(new Intent(GroupDetailActivity.this, GroupInfoActivity.class));
			} else {// 未加入
				joinGroup(group);
			}
		} else if (id == R.id.group_detail_ll_getfailed) {
			failedView.setVisibility(View.GONE);
			startLoad(0);
		}
	}

	/**
	 * Login type 1 means the user is not logged in, so a login prompt is shown instead. Otherwise
	 * message 7 shows the group title while GroupJoinTask runs.
	 */
	public void joinGroup(GroupInfo group) {
		if (ImageUtils.getLoginType() == 1) {
			dialog.showLoginPrompt(GroupDetailActivity.this, "您还没有登录！");
		} else {
			String msg = "正在加入:" + group.title;
			handler.obtainMessage(7, msg).sendToTarget();
			AppHost.executor.execute(new GroupJoinTask(this, group));
		}
	}

	public GroupInfo getGroup() {
		return group;
	}

	/**
	 * Same creator/admin check as canPublish but without the enabled-group shortcut; publishTopic
	 * uses it to decide whether to pass the default limit.
	 */
	public boolean isOwner() {
		long userId = AppManager.account != null ? AppManager.account.getUid() : -1L;
		if (userId == -1)// 未登录
			return false;
		if (userId == group.getCreator().getUserId()) {// 创建者
			return true;
		} else {
			ArrayList<GroupMember> members = group.getAdmins();
			if (members != null && members.size() > 0) {// 管理员，超级管理员
				for (GroupMember groupMember : members) {
					if (userId == groupMember.getUserId()) {
						return true;
					}
				}
			} else {// 普通用户
				return false;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a positive result code from request 64537 marks the page for refresh; the reload
		// itself waits until onResume.
		if (requestCode == 64537 && resultCode > 0) {
			needRefresh = true;// 发布帖子成功后刷新页面
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append("圈子").append("-").append("圈子详情");
		return sb.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.a.a.g.b(getPageName());
		com.a.a.g.a(this);
	}

	@Override
	protected void onResume() {
		// The login dialog and loading overlay are attached again on every resume, replacing the
		// ones from onCreate.
		dialog = LoginDialog.show(this.rootLayout, this);
		popupHelper = LoadingOverlay.attach(this.rootLayout, this);
		if (group.selected) {
			joinView.setImageResource(R.drawable.group_detail_enterinfo);
		} else {
			joinView.setImageResource(R.drawable.group_join);
		}
		// needRefresh is cleared before it is checked, so one successful publish triggers at most
		// one reload, even if that reload is refused.
		if (needRefresh) {
			needRefresh = false;
			int mode = query.page;
			// The quality tab (2) switches to all (0) so the new post shows up; new (1) is kept.
			if (mode == 2) {
				mode = 0;// 发布帖子成功后刷新为全部
			}
			if (!loading) {
				if (mode == 0) {
					tabQuality.setSelected(false);
					tabAll.setSelected(true);
					tabNew.setSelected(false);
				} else if (mode == 1) {
					tabQuality.setSelected(false);
					tabAll.setSelected(false);
					tabNew.setSelected(true);
				}
				// The tag filter is reset to 0, and selectTag then moves the highlight to the "全部"
				// view to match.
				reloadWithTag(mode, 0);
				selectTag(0);
			} else {
				Toast.makeText(this, "数据加载中，请稍等", Toast.LENGTH_SHORT).show();
			}
		}
		super.onResume();
		StatService.onResume(this);
		com.a.a.g.a(getPageName());
		com.a.a.g.b(this);
	}
}
