/*
 * Builds a password-recovery screen where the user enters an account name, an email, or both, and
 * hands the request to a background task. Every view is placed by explicit layout() calls inside
 * one XbLayout. A running top coordinate stacks a hint row, two label rows each overlaid by an
 * EditText, and a submit button. Clicks on the background, the submit button and the result text
 * all reach onClick, which first hides the keyboard. showResult later adds a full-height message
 * view over the form, below the title bar.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;

public class FindpwdAct extends BaseActivity implements View.OnClickListener {

	private EditText etUsername;
	private EditText etEmail;
	/**
	 * Root container built in onCreate; showResult adds its message to it, so showResult depends
	 * on onCreate having run.
	 */
	private XbLayout layout;
	/**
	 * Cached in onCreate; showResult uses them to size the message view.
	 */
	private int screenWidth, screenHeight;
	
    @Override
    public void onClick(View view) {
        // Runs before the id switch, so tapping any listened view dismisses the keyboard even when
        // no case matches. That includes the background (id 6) and the result text.
        AppManager.hideKeyboard(this);
        
        switch (view.getId()) {
        // Id 5 opens the registration screen and closes this one, so back does not return here.
        case 5:
            startActivity(new Intent(this, RegAct.class));
            finish();
	    	break;
        case 4:
            // 查找密码
            Editable user = etUsername.getText();
            Editable email = etEmail.getText();
            // Only both fields empty is rejected; an empty account with any email text goes ahead.
            if (user.length() == 0 && email.length() == 0) {
                Toast.makeText(this, "至少填写账号或邮箱中的一个！", Toast.LENGTH_SHORT).show();
            } else {
                // 显示进度对话框
                ProgressDialog progressDialog = new ProgressDialog(this);
                // Not cancelable, so the dialog stays up until code dismisses it; the reference is
                // handed to FindpwdTask along with both field contents.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在找回密码...");
                progressDialog.show();
                // 异步申请操作
                AppHost.executor.execute(new FindpwdTask(this, user, email, progressDialog));
            }
            break;
        }
    }
    
    /**
     * Built with this activity when the instance is constructed, before onCreate runs.
     */
    final FindpwdHandler resetHelper = new FindpwdHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置标题和内容
        screenWidth = AppManager.getScreenWidth(this);
        screenHeight = AppManager.getScreenHeight(this);
        layout = new XbLayout(this);
        // Id 6 plus the click listener route taps on empty background to onClick, which only hides
        // the keyboard since no case handles 6.
        layout.setId(6);
        layout.setClickable(true);
        layout.setOnClickListener(this);
        layout.setBackgroundColor(0xFFF5F5F5);
        layout.setScrollContainer(true);
        layout.setVerticalScrollBarEnabled(true);
        TitleBar xTitleBar = new TitleBar(this, null);
        xTitleBar.title = "找回密码";
        xTitleBar.setBackgroundColor(0xFF19B3EE);
        xTitleBar.layout(0, 0, screenWidth, TitleBar.barHeight);
        layout.addView(xTitleBar);
        float scale = AppManager.getWidthScale(this);
        int itemHeight = Math.round(100 * scale);
        int margin = Math.round(20 * scale);
        int left = margin;
        // The form starts one margin below the title bar. With scale 1, each row is 100 px tall
        // and margins and padding are 20 px.
        int top = TitleBar.barHeight + margin;
        int right = screenWidth - margin;
        int padding = Math.round(20 * scale);
        StyledButtonView xitem = new StyledButtonView(this);
        xitem.text = "请提供注册账号或邮箱信息";
        xitem.textSize = 36.8f * scale;
        xitem.textColor = 0xff666666;
        xitem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        xitem.padding = padding;
        xitem.layout(left, top, right, top + itemHeight);
        layout.addView(xitem);
        // One margin follows the hint row, but the account and email rows below are stacked with
        // no gap.
        top += itemHeight + margin;
        StyledButtonView item;
        xitem = new StyledButtonView(this);
        xitem.text = "账号";
        xitem.textSize = 46.0f * scale;
        xitem.textColor = 0xff666666;
        xitem.backgroundColor = 0xffffffff;
        xitem.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        xitem.setBorder(Color.GRAY, 1, 1, 1, 0);
        xitem.padding = padding;
        xitem.layout(left, top, right, top + itemHeight);
        layout.addView(xitem);
        // The input starts after the label: twice the padding, plus the left margin, plus room for
        // two characters at the label text size. With scale 1 that is 40 + 20 + 92 = 152 px, and
        // on a 720 px screen the field is 700 - 20 - 152 = 528 px wide.
        final int labelRight = padding * 2 + left + Math.round(xitem.textSize * 2);
        etUsername = new EditText(this);
        item = xitem;
        etUsername.setWidth(right - padding - labelRight);
        etUsername.setHeight(itemHeight);
        // Text size is given in raw pixels so the input matches the already scaled label size.
        etUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
        etUsername.setTextColor(0xff5abbf6);
        etUsername.setHint("请填写注册的用户名");
        etUsername.setSingleLine();
        etUsername.setGravity(Gravity.CENTER_VERTICAL);
        // Resource 0 removes the default EditText background, so only the row drawn behind it
        // shows.
        etUsername.setBackgroundResource(0);
        etUsername.layout(labelRight, top, right - padding, top + itemHeight);
        layout.addView(etUsername);
        top += itemHeight;
        // copyView carries over the account row's text size, colors, gravity and padding; only the
        // text and border change.
        xitem = item.copyView();
        xitem.text = "邮箱";
        xitem.setBorder(Color.GRAY, 1, 4, 1, 1);
        xitem.layout(left, top, right, top + itemHeight);
        layout.addView(xitem);
        etEmail = new EditText(this);
        etEmail.setWidth(right - padding - labelRight);
        etEmail.setHeight(itemHeight);
        etEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
        etEmail.setTextColor(0xff5abbf6);
        etEmail.setHint("请填写注册的电子邮箱");
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etEmail.setSingleLine();
        etEmail.setGravity(Gravity.CENTER_VERTICAL);
        etEmail.setBackgroundResource(0);
        etEmail.layout(labelRight, top, right - padding, top + itemHeight);
        layout.addView(etEmail);
        // Two margins separate the email row from the submit button.
        top += 2 * margin + itemHeight;
        xitem = item.copyView();
        xitem.setOnClickListener(this);
        // Id 4 is the case in onClick that validates and submits.
        xitem.setId(4);
        xitem.cornerRadius = 10.0f;
        xitem.text = "确认提交";
        xitem.textColor = 0xffffffff;
        // Clears fields inherited from the copied row, such as subText and padding, so the button
        // shows only its centered label.
        xitem.subText = null;
        xitem.backgroundColor = 0xff6cd047;
        xitem.gravity = Gravity.CENTER;
        xitem.setBorder(0, 1, 1, 1, 1);
        xitem.padding = 0;
        xitem.setHilighted(-16750900);
        xitem.layout(left, top, right, top + itemHeight);
        layout.addView(xitem);
        this.setContentView(layout);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean ret = false;
        // Back closes the screen and consumes the event; other keys return false without reaching
        // the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        }
        return ret;
    }

    /**
     * found selects the message. True shows sentAddress as the mailbox the recovery email went to;
     * false shows the same argument in red as the error description.
     */
    void showResult(boolean found, String sentAddress) {
        TextView content = new TextView(this);
        StringBuilder buff = new StringBuilder();
        if (found) {
            buff.append("<p>我们已经给您的邮箱<font color=\"red\">").append(sentAddress)
                .append("</font>发送了一封找回密码的邮件，请查收您的邮件，并根据邮件提示进行后续操作！</p>")
                .append("<br/><p>注意：</p>").append("<p>发送邮件可能有延迟；<br/>邮件有可能被误认作垃圾邮件，请注意查看垃圾邮件；<br/>如果较长时间没有收到，请十分钟后重试；<br/>若仍有问题，请联系青苗书屋客服。</p>");
        } else {
            buff.append("<p>找回密码时发生如下错误：</p>").append("<p><font color=\"red\">").append(sentAddress).append("</font></p>")
                .append("<p>请稍后重试，或者联系青苗书屋客服。</p>");
        }
        content.setBackgroundColor(0xfff5f5f5);
        // A tap on the message hides the keyboard through onClick; the view has no id matching a
        // case.
        content.setOnClickListener(this);
        content.setText(Html.fromHtml(buff.toString()));
        content.setPadding(10, 10, 10, 10);
        content.setWidth(screenWidth);
        // The message spans from the title bar to the screen bottom and is added last, so it draws
        // on top of the form.
        content.setHeight(screenHeight - TitleBar.barHeight);
        content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setTextColor(0xff666666);
        // Uses the same 46-unit scaled size as the form labels.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46.0f * AppManager.getWidthScale(this));
        content.layout(0, TitleBar.barHeight, screenWidth, screenHeight);
        layout.addView(content);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // StatService is Baidu Mobile Statistics; resume and pause report this page's visit.
        StatService.onResume(this);
        com.a.a.g.a(getPageName());
        com.a.a.g.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.a.a.g.b(getPageName());
        com.a.a.g.a(this);
    }

    @Override
    public String getPageTitle() {
        return new StringBuilder("找回密码").toString();
    }
}
