/*
 * Builds a profile screen for the parent and the child as StyledButtonView rows, each placed at
 * explicit coordinates inside a scroll view, and routes every tap through onClick by view id 1 to
 * 10. A tap opens an editor activity for a result, shows a birthday date picker, or calls
 * submitChoice, which flips a two-way choice and sends the packed value to AppHost.executor behind
 * a progress dialog. All rows read the shared userInfo object, which is AppManager.account.
 * onActivityResult sets AppManager.needRefresh, and onResume then redraws the rows through
 * refreshInfo(true).
 */
package com.dorvetra.park.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.huiben.R;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

import java.util.Calendar;

public class FamilyAct extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener{

	/**
	 * Rows are created once in onCreate; refreshInfo and onActivityResult later mutate their text,
	 * images and clickability and invalidate them.
	 */
	private StyledButtonView avatarItem, nicknameItem, iAmItem, accountItem, babyAvatarItem, babyNicknameItem, 
		babyGenderItem, fatherItem, motherItem, boyItem, girlItem;
	StyledButtonView babyBirthdayItem;
	final FamilyActHandler handler = new FamilyActHandler(this);
	/**
	 * Same object as AppManager.account, taken in onCreate after AppManager.getInstanceFor; every
	 * refresh reads it again, so edits made by other screens show up here.
	 */
	UserInfo userInfo;

	/**
	 * choice 1 picks the first item of a pair (father or boy) and any other value picks the
	 * second; isParent chooses between the parent pair and the child pair. The picked item is
	 * marked before the server answers.
	 */
	private void submitChoice(int choice, boolean isParent){
		StyledButtonView choiceItem, antiItem;
		int value;
		if(isParent){
			if(choice == 1){
				choiceItem = fatherItem;
				antiItem = motherItem;
			}
			else{
				choiceItem = motherItem;
				antiItem = fatherItem;
			}
		}
		else{
			if(choice == 1){
				choiceItem = boyItem;
				antiItem = girlItem;
			}
			else{
				choiceItem = girlItem;
				antiItem = boyItem;
			}
		}
		// A selected item shows its altIcon and cannot be tapped again, so the same choice is not
		// resubmitted.
		choiceItem.useAltIcon = true;
		choiceItem.setClickable(false);
		choiceItem.invalidate();
		// The other item is reset only if it was the one selected; otherwise it is already
		// clickable.
		if(antiItem.useAltIcon){
			antiItem.useAltIcon = false;
			antiItem.setClickable(true);
			antiItem.invalidate();
		}
		// Role and gender travel as one int: role above the low two bits, gender in them, with the
		// unchanged half taken from userInfo. Father (1) with gender 2 gives 1<<2|2 = 6; boy (1)
		// with ageGroup 2 gives 2<<2|1 = 9.
		if(isParent)
			value = choice << 2 | userInfo.gender;
		else
			value = userInfo.ageGroup << 2 | choice;
		
		// The dialog cannot be cancelled, which blocks further taps while the task runs; it is
		// passed to the task together with this activity.
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("正在提交修改...");
		progress.show();
		AppHost.executor.execute(new GenderUpdateTask(this, value, progress));
	}
	
	/**
	 * ageGroup 1 selects father and 2 selects mother; gender 1 selects boy and 2 selects girl. Any
	 * other value leaves both items of a pair unselected and clickable. With refresh false (from
	 * onCreate) only these flags are set and nothing is invalidated.
	 */
	final void refreshInfo(boolean refresh){
		fatherItem.useAltIcon = userInfo.ageGroup == 1;
		fatherItem.setClickable(userInfo.ageGroup != 1);
		motherItem.useAltIcon = userInfo.ageGroup == 2;
		motherItem.setClickable(userInfo.ageGroup != 2);
		boyItem.useAltIcon = userInfo.gender == 1;
		boyItem.setClickable(userInfo.gender != 1);
		girlItem.useAltIcon = userInfo.gender == 2;
		girlItem.setClickable(userInfo.gender != 2);
		if(refresh){
			fatherItem.invalidate();
			motherItem.invalidate();
			boyItem.invalidate();
			girlItem.invalidate();
		}else
			return;
		// The remaining rows are rebuilt only when AppManager.needRefresh is set; this method
		// never clears the flag.
		if(!AppManager.needRefresh)
			return;
		Resources res = this.getResources();
		avatarItem.rightImage = userInfo.getParentAvatar(res);
		avatarItem.invalidate();
		// Repeats the member and account logic from onCreate, so both places must change together.
		if(userInfo.isMember()){
			nicknameItem.subText = userInfo.hasAccount() ? userInfo.getDisplayName() : "未设置";
			nicknameItem.rightImage = AppManager.decodeResource(res, R.drawable.user_edit);
			nicknameItem.setClickable(true);
			if(userInfo.hasAccount())
				accountItem.subText = "已经登录";
			else
				accountItem.subText = userInfo.getDisplayName();
		}else{
			nicknameItem.subText = "登录后显示";
			nicknameItem.rightImage = null;
			nicknameItem.setClickable(false);
			accountItem.subText = "未登录";
		}
		nicknameItem.invalidate();
		accountItem.invalidate();
		babyAvatarItem.rightImage = userInfo.getChildAvatar(getResources());
		babyAvatarItem.invalidate();
		babyBirthdayItem.subText = userInfo.getBirthdayText();
		babyBirthdayItem.invalidate();
	}
	
	@Override
	public String getPageTitle() {
		return new StringBuilder("我的信息").toString();
	}

	/**
	 * Request codes match onClick: 0 is the parent avatar, 1 the child avatar, 3 the nickname
	 * editor for both rows. Result 6 means an avatar changed. Result 1 is the parent nickname and
	 * 7 the baby nickname. Setting needRefresh lets onResume, which runs after this, redraw the
	 * other rows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 0){
			if(resultCode == 6){
				avatarItem.rightImage = userInfo.getParentAvatar(getResources());
				avatarItem.invalidate();
				AppManager.needRefresh = true;
			}
		}
		else if(requestCode == 1){
			if(resultCode == 6){
				babyAvatarItem.rightImage = userInfo.getChildAvatar(getResources());
				babyAvatarItem.invalidate();
				AppManager.needRefresh = true;
			}
		}
		else if(requestCode == 3){
			if(resultCode == 1){
				nicknameItem.subText = userInfo.getDisplayName();
				nicknameItem.setClickable(true);
				nicknameItem.invalidate();
				AppManager.needRefresh = true;
			}else if(resultCode == 7){
				// An empty nickname shows the default label.
				babyNicknameItem.subText = "".equals(userInfo.nickname) ? "星宝" : userInfo.nickname;
				babyNicknameItem.invalidate();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Ids are the ones set with setId in onCreate.
		switch(v.getId()){
		case 1:
			Intent intent = new Intent(this, HeadImageAct.class);
			intent.putExtra("child", false);
			startActivityForResult(intent, 0);
			break;
		case 2:
			intent = new Intent(this, AccountEditAct.class);
			intent.putExtra("com.dorvetra.intent.edittype", 1);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		case 3:
			submitChoice(1, true);
			break;
		case 4:
			submitChoice(2, true);
			break;
		case 5:
			// Neither screen is started for a result; any change made there is picked up in
			// onResume when needRefresh is set.
			intent = userInfo.isMember() ? new Intent(this, AccountManagerAct.class) : new Intent(this, LoginAct.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		case 6:
			intent = new Intent(this, HeadImageAct.class);
			intent.putExtra("child", true);
			startActivityForResult(intent, 1);
			break;
		case 7:
			intent = new Intent(this, AccountEditAct.class);
			intent.putExtra("com.dorvetra.intent.edittype", 7);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.slidein_rtl, R.anim.slideout_rtl);
			break;
		case 8:
			Calendar now = Calendar.getInstance();
			int year, month, date;
			// A birthday of 0 means none is set, so the picker opens on today. Calendar.MONTH is
			// 0-based, which is what DatePickerDialog expects.
			if(userInfo.birthday == 0){
				year = now.get(Calendar.YEAR);
				month = now.get(Calendar.MONTH) ;
				date = now.get(Calendar.DATE);
			}else{
				// birthday is stored as yyyyMMdd
				date = userInfo.birthday;
				// Trace for 20150308: year 2015, remainder 308, month 3 - 1 = 2 (0-based), date 8.
				year = date / 10000;
				date = date % 10000;
				month = date / 100 - 1;
				date %= 100;
			}
			final DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, date);
			dialog.setTitle(new StringBuilder("".equals(userInfo.nickname) ? "星宝" : userInfo.nickname).append("的生日").toString());
			// getDatePicker and the min/max bounds exist only from Honeycomb on. The range runs
			// from 14 years ago to today. The max date must be set before now is moved back,
			// because add changes now.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				DatePicker picker = dialog.getDatePicker();
				// If the picker rejects a bound, the dialog is still shown without that bound.
				try{
					picker.setMaxDate(now.getTimeInMillis());
					now.add(Calendar.YEAR, -14);
					picker.setMinDate(now.getTimeInMillis());
				}catch(IllegalArgumentException e){
					
				}
			}
			dialog.show();
			break;
		case 9:
			submitChoice(1, false);
			break;
		case 10:
			submitChoice(2, false);
			break;
		}
	}		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every child is positioned with explicit layout() coordinates computed from the width
		// scale, not with layout params.
		XbLayout rootLayout = new XbLayout(this);
		rootLayout.setBackgroundColor(0xffebebeb);
		rootLayout.setScrollContainer(true);
		rootLayout.setVerticalScrollBarEnabled(true);
		AppManager.getInstanceFor(getApplicationContext());
		userInfo = AppManager.account;
		int width = AppManager.getScreenWidth(this);
		int height = AppManager.getScreenHeight(this);
		float scale = AppManager.getWidthScale(this);
		
		TitleBar header = new TitleBar(this, null);
		header.title = "我的信息";
		header.setBackgroundColor(0xff19b3ee);
		header.layout(0, 0, width, TitleBar.barHeight);
		rootLayout.addView(header);
		
		XbLayout contentLayout = new XbLayout(this);
		contentLayout.setBackgroundColor(0xffebebeb);	//light gray
		contentLayout.fixedMeasure = true;
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(0xffebebeb);
		scrollView.setScrollContainer(true);
		scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		scrollView.layout(0, TitleBar.barHeight, width, height);
		scrollView.addView(contentLayout);
		rootLayout.addView(scrollView);
		// Sizes are design units multiplied by scale; at scale 0.5, itemHeight is 66 and margin is
		// 8.
		int margin = Math.round(16 * scale);
		int itemHeight = Math.round(132 * scale);
		int groupSpacing = Math.round(34 * scale);
		int itemRight = width - margin;
		int padding = Math.round(20 * scale);

		Resources res = this.getResources();
		Bitmap iconBitmap = userInfo.getParentAvatar(getResources());
		
		int iconSize = (int) (164 * scale);
		avatarItem = new StyledButtonView(this);
		avatarItem.setOnClickListener(this);
		avatarItem.setId(1);
		avatarItem.text = "头像";
		avatarItem.textSize = 46 * scale;
		avatarItem.textColor = 0xff666666;
		avatarItem.rightImageWidth = iconSize;
		avatarItem.rightImageHeight = iconSize;
		avatarItem.rightImage = iconBitmap;
		avatarItem.backgroundColor = 0xffffffff;
		avatarItem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		avatarItem.padding = padding;
		avatarItem.cornerRadius = 30f;
		avatarItem.cornerStyle = 1;
		avatarItem.setHilighted(0xffd5d5d5);
		// The avatar row's height is the icon plus padding above and below.
		int avatarBottom = groupSpacing + (padding * 2 + iconSize);
		avatarItem.layout(margin, groupSpacing, itemRight, avatarBottom);
		contentLayout.addView(avatarItem);
		
		// The copy keeps the avatar row's styling; only the fields below are overridden.
		this.nicknameItem = avatarItem.copyView();
		avatarItem.setGroup(false, nicknameItem);
		nicknameItem.setOnClickListener(this);
		nicknameItem.setId(2);
		nicknameItem.text = "昵称";
		nicknameItem.subTextColor = 0xff5abbf6;
		nicknameItem.subTextSize = 36 * scale;
		// setClickable comes after setOnClickListener because setting a listener makes the view
		// clickable again.
		if(userInfo.isMember()){
			nicknameItem.subText = userInfo.hasAccount() ? userInfo.getDisplayName() : "未设置";
			nicknameItem.rightImage = AppManager.decodeResource(res, R.drawable.user_edit);
			nicknameItem.setClickable(true);
		}else{
			nicknameItem.subText = "登录后显示";
			nicknameItem.rightImage = null;
			nicknameItem.setClickable(false);
		}
		nicknameItem.cornerRadius = 0;
		nicknameItem.setBorder(0xff888888, 0, 4, 0, 0);
		int nicknameBottom = avatarBottom + itemHeight;
		nicknameItem.layout(margin, avatarBottom, itemRight, nicknameBottom);
		contentLayout.addView(nicknameItem);
		
		iAmItem = nicknameItem.copyView();
		nicknameItem.setGroup(true, iAmItem);
		iAmItem.text = "我是";
		iAmItem.subText = null;
		iAmItem.rightImage = null;
		iAmItem.setBorder(0xff888888, 0, 4, 0, 0);
		iAmItem.setClickable(false);
		int iAmBottom = nicknameBottom + itemHeight;
		iAmItem.layout(margin, nicknameBottom, itemRight, iAmBottom);
		contentLayout.addView(iAmItem);
		
		Bitmap iconDad = AppManager.decodeResource(res, R.drawable.info_ba);
		Bitmap iconMom = AppManager.decodeResource(res, R.drawable.info_ma);
		Bitmap iconUnselect = AppManager.decodeResource(res, R.drawable.info_unselect);
		Bitmap iconSelected = AppManager.decodeResource(res, R.drawable.info_selected);
		
		fatherItem = new StyledButtonView(this);
		fatherItem.setId(3);
		fatherItem.setOnClickListener(this);
		fatherItem.icon = iconUnselect;
		fatherItem.altIcon = iconSelected;
		fatherItem.rightImage = iconDad;
		fatherItem.text = "星爸";
		fatherItem.textColor = 0xff666666;
		fatherItem.textSize = iAmItem.textSize;
		fatherItem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		fatherItem.setHighlightColors(0, 0xffff992a);
		fatherItem.padding = padding;

		motherItem = fatherItem.copyView();
		motherItem.setId(4);
		motherItem.setOnClickListener(this);
		motherItem.rightImage = iconMom;
		motherItem.text = "星妈";
		// The two choice buttons sit inside the "我是" row and are aligned to its right padding:
		// mother takes the rightmost gap and father the gap to its left. choiceTop equals
		// nicknameBottom, so both buttons cover exactly that row.
		int gap = Math.round(260 * scale);
		int right = itemRight - iAmItem.padding;
		int choiceTop = iAmBottom - itemHeight;
		motherItem.layout(right - gap, choiceTop, right, iAmBottom);
		contentLayout.addView(motherItem);
		
		fatherItem.layout(right - gap * 2, choiceTop, right - gap, iAmBottom);
		contentLayout.addView(fatherItem);
		
		// The account row closes the first group with rounded corners.
		accountItem = iAmItem.copyView();
		iAmItem.setGroup(true, accountItem);
		accountItem.setGroup(true, null);
		accountItem.setOnClickListener(this);
		accountItem.setId(5);
		accountItem.text = "账号管理";
		if(userInfo.isMember()){
			if(userInfo.hasAccount())
				accountItem.subText = "已经登录";
			else
				accountItem.subText = userInfo.getDisplayName();
		}
		else
			accountItem.subText = "未登录";
		accountItem.showArrow(0xff9a9a9a, Math.round(26 * scale), Math.round(48 * scale), 2);
		accountItem.setBorder(0xff888888, 0, 4, 0, 0);
		accountItem.cornerRadius = 30f;
		accountItem.cornerStyle = 2;
		int accountBottom = iAmBottom + itemHeight;
		accountItem.layout(margin, iAmBottom, itemRight, accountBottom);
		contentLayout.addView(accountItem);
		
		// The child group starts one groupSpacing below the account row.
		int top = accountBottom + groupSpacing;
		Bitmap iconBaby = userInfo.getChildAvatar(getResources());

		babyAvatarItem = avatarItem.copyView();
		babyAvatarItem.text = "宝宝头像";
		babyAvatarItem.rightImageWidth = (int) (164 * scale);
		babyAvatarItem.rightImageHeight = (int) (164 * scale);
		babyAvatarItem.rightImage = iconBaby;
		babyAvatarItem.setOnClickListener(this);
		babyAvatarItem.setId(6);
		int babyAvatarBottom = padding * 2 + iconSize + top;
		babyAvatarItem.layout(margin, top, itemRight, babyAvatarBottom);
		contentLayout.addView(babyAvatarItem);
		
		babyNicknameItem = nicknameItem.copyView();
		babyNicknameItem.text = "宝宝昵称";
		babyAvatarItem.setGroup(false, babyNicknameItem);
		babyNicknameItem.setOnClickListener(this);
		babyNicknameItem.setId(7);
		// When the parent nickname row has no edit icon (not a member), the baby row still gets
		// one.
		if(nicknameItem.rightImage == null)
			babyNicknameItem.rightImage = AppManager.decodeResource(res, R.drawable.user_edit);
		babyNicknameItem.subText = "".equals(userInfo.nickname) ? "星宝" : userInfo.nickname;
		int babyNicknameBottom = babyAvatarBottom + itemHeight;
		babyNicknameItem.layout(margin, babyAvatarBottom, itemRight, babyNicknameBottom);
		contentLayout.addView(babyNicknameItem);
		
		babyBirthdayItem = babyNicknameItem.copyView();
		babyNicknameItem.setGroup(true, babyBirthdayItem);
		babyBirthdayItem.setOnClickListener(this);
		babyBirthdayItem.setId(8);
		babyBirthdayItem.text = "宝宝生日";
		babyBirthdayItem.subText = userInfo.getBirthdayText();
		int babyBirthdayBottom = babyNicknameBottom + itemHeight;
		babyBirthdayItem.layout(margin, babyNicknameBottom, itemRight, babyBirthdayBottom);
		contentLayout.addView(babyBirthdayItem);
		
		babyGenderItem = iAmItem.copyView();
		babyBirthdayItem.setGroup(true, babyGenderItem);
		babyGenderItem.text = "宝宝性别";
		babyGenderItem.cornerRadius = 30f;
		babyGenderItem.cornerStyle = 2;
		int babyGenderBottom = babyBirthdayBottom + itemHeight;
		babyGenderItem.layout(margin, babyBirthdayBottom, itemRight, babyGenderBottom);
		contentLayout.addView(babyGenderItem);
		
		Bitmap iconBoy = AppManager.decodeResource(res, R.drawable.info_boy);
		Bitmap iconGirl = AppManager.decodeResource(res, R.drawable.info_girl);
		
		boyItem = fatherItem.copyView();
		boyItem.setId(9);
		boyItem.setOnClickListener(this);
		boyItem.rightImage = iconBoy;
		boyItem.text = "男孩";

		// The boy and girl buttons copy the parent pair's styling and mirror its placement in the
		// baby gender row.
		girlItem = motherItem.copyView();
		girlItem.setId(10);
		girlItem.setOnClickListener(this);
		girlItem.rightImage = iconGirl;
		girlItem.text = "女孩";
		int genderChoiceTop = babyGenderBottom - itemHeight;
		girlItem.layout(right - gap, genderChoiceTop, right, babyGenderBottom);
		contentLayout.addView(girlItem);
		
		boyItem.layout(right - gap * 2, genderChoiceTop, right - gap, babyGenderBottom);
		contentLayout.addView(boyItem);
		
		// Sets the choice states before the first draw; no invalidate is needed yet.
		refreshInfo(false);
		// The content height reaches one extra itemHeight below the last row.
		contentLayout.layout(0, 0, width, babyGenderBottom + itemHeight);
		this.setContentView(rootLayout);
	}

	@Override
	public void onDateSet(DatePicker datepicker, int year, int month, int date) {
		// The month from the picker is 0-based, so it is repacked as yyyyMMdd: 2015, 2, 8 gives
		// 20150308.
		final int value = year * 10000 + (month + 1) * 100 + date;
		// Picking the stored date sends nothing.
		if(value == userInfo.birthday)
			return;
		
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("正在提交修改...");
		progress.show();
		AppHost.executor.execute(new BirthdayUpdateTask(this, value, progress));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Other keys return false without calling super, so they are
		// not consumed here.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onPause() {
        super.onPause();
        // Analytics page end and pause pair with the start and resume calls in onResume.
        StatService.onPause(this);
        PageTracker.onPageEnd(getPageName());
		PageTracker.activityPaused(this);
    }

	@Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
  		PageTracker.onPageStart(getPageName());
		PageTracker.activityResumed(this);
        // Redraws only when another screen or onActivityResult has set the flag.
        if(AppManager.needRefresh)
            refreshInfo(true);
    }
}
