/*
 * Shows a one- or two-field form for editing a single account detail, chosen by an integer edit
 * type passed in the launching intent's extras. onCreate reads that type, picks the title, labels,
 * hints, input type and prefilled value, and lays out every view by hand with absolute positions
 * scaled by AppManager's width scale. onClick validates the text for the current type and then
 * does one of three things: it shows an error toast, it saves locally for the child-name type, or
 * it opens a non-cancelable progress dialog and runs a background task on AppHost.executor.
 * saveAndFinish writes the accepted value into the shared AppManager.account object, shows a
 * success toast and finishes with the edit type as the result code. The back key and the title bar
 * both go through onProgress, which finishes with RESULT_CANCELED.
 */
package com.dorvetra.park.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.a.a.util.EmojiUtils;

import com.analytics.agent.PageTracker;
import com.baidu.mobstat.StatService;
import com.dorvetra.data.UserInfo;
import com.dorvetra.ui.StyledButtonView;
import com.dorvetra.ui.TitleBar;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.ui.XbLayout;
import com.dorvetra.util.AppHost;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.AppUtil;

public class AccountEditAct extends BaseActivity implements View.OnClickListener, TitleBarListener {
    /**
     * Edit-type codes read from the intent extra and later passed to setResult. All are positive,
     * so none equals RESULT_CANCELED (0) or RESULT_OK (-1).
     */
    private static final int EDIT_MY_NAME = 1;
    private static final int EDIT_MY_EMAIL = 2;
    private static final int EDIT_MY_MDN = 3;
    private static final int EDIT_MY_PASSWORD = 4;
    private static final int EDIT_IMPROVE_PROFILE = 5;
    private static final int EDIT_INPUT_INVITER = 6;
    private static final int EDIT_CHILD_NAME = 7;
    
    /**
     * Set once in onCreate and read by onClick and saveAndFinish to pick the same case in each.
     */
    private int editType;
    private XbLayout rootLayout;
    private EditText inputField;
    /**
     * Created only for the password and improve-profile types and null for every other type;
     * onClick reads it only in those two cases.
     */
    private EditText secondInput;
    private int screenWidth;
    
    final AccountEditHandler helper = new AccountEditHandler(this);
    
    @Override
    public void onProgress(int progress) {
        AppManager.hideKeyboard(this);
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    public String getPageTitle() {
        return "我的-信息修改";
    }
    
    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including background taps, before any check runs.
        AppManager.hideKeyboard(this);
        // Tapping the background layout only dismisses the keyboard
        if(v.getId() == 2) {
            return;
        }
        // The empty check covers every type, including inviter, which gets no other validation.
        // For two-field types it checks only the first field; the length checks below cover the
        // second.
        if(inputField.getText().length() == 0) {
            Toast.makeText(this, "输入的内容不能为空，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // These stay null whenever errorMessage is set, and the submit branch below needs both
        // field and value to be non-null.
        String commitValue = null;
        String commitField = null;
        String errorMessage = null;
        switch(editType) {
            case EDIT_MY_EMAIL: {
                String email = inputField.getText().toString();
                if(!AppUtil.isEmail(email)) {
                    errorMessage = "请输入正确的电子邮箱地址";
                }
                else if(email.equals(AppManager.account.email)) {
                    errorMessage = "请输入新的电子邮箱地址";
                }
                else {
                    commitValue = email;
                    commitField = "email";
                }
                break;
            }
            case EDIT_MY_MDN: {
                String mdn = inputField.getText().toString();
                if(!AppUtil.isPhoneNumber(mdn)) {
                    errorMessage = "请输入正确的手机号";
                }
                else if(mdn.equals(AppManager.account.mdn)) {
                    errorMessage = "请输入新的手机号";
                }
                else {
                    commitValue = mdn;
                    commitField = "mdn";
                }
                break;
            }
            case EDIT_MY_NAME:
            case EDIT_CHILD_NAME: {
                int len = inputField.getText().length();
                String newNickName = inputField.getText().toString();
                // Length is counted in chars, so a 1-character name is rejected and 2 to 20 are
                // accepted. The checks then run in order: no '@', not a phone number, and finally
                // AppUtil.isValidUsername.
                if(len < 2 || len > 20) {
                    errorMessage = "请输入正确的昵称：长度为2~20个汉字或字母";
                }
                else if(newNickName.contains("@")) {
                    errorMessage = "昵称中不能包含@字符";
                }
                else if(AppUtil.isPhoneNumber(newNickName)){
                    errorMessage = "不能使用手机号作为昵称";
                }
                else if(!AppUtil.isValidUsername(newNickName)) {
                    errorMessage = "昵称只能包含数字、字母、汉字、_";
                }
                else {
                    commitValue = newNickName;
                    commitField = "uname";
                    // The child-name type still sets a field name, but the branch at the end saves
                    // it locally and skips the server call.
                    if(editType == EDIT_CHILD_NAME) {
                        commitField = "childname";
                    }
                }
                break;
            }
            case EDIT_MY_PASSWORD: {
                int len = inputField.getText().length();
                // Both the old password (first field) and the new one (second field) must be 6 to
                // 12 chars. Both error paths show the same message.
                if(len < 6 || len > 12) {
                    errorMessage = "请输入正确的原密码/新密码（6~12位任意字符）";
                }
                else {
                    len = secondInput.getText().length();
                    if(len < 6 || len > 12) {
                        errorMessage = "请输入正确的原密码/新密码（6~12位任意字符）";
                    }
                    else {
                        // The old and new passwords each go through EmojiUtils.md5Hex, and the two
                        // results are joined, old first, into one "pwd" value.
                        commitValue = EmojiUtils.md5Hex(inputField.getText().toString()) + EmojiUtils.md5Hex(secondInput.getText().toString());
                        commitField = "pwd";
                    }
                }
                break;
            }
            case EDIT_INPUT_INVITER: {
                // The field uses number input, but here the text is sent exactly as typed.
                commitValue = inputField.getText().toString();
                commitField = "inviter";
                break;
            }
            case EDIT_IMPROVE_PROFILE: {
                int len = inputField.getText().length();
                String newNickName = inputField.getText().toString();
                // Nickname validation matches the EDIT_MY_NAME case. The second field is then
                // treated as a password of 6 to 12 chars.
                if(len < 2 || len > 20) {
                    errorMessage = "请输入正确的昵称：长度为2~20个汉字或字母";
                }
                else if(newNickName.contains("@")) {
                    errorMessage = "昵称中不能包含@字符";
                }
                else if(AppUtil.isPhoneNumber(newNickName)){
                    errorMessage = "不能使用手机号作为昵称";
                }
                else if(!AppUtil.isValidUsername(newNickName)) {
                    errorMessage = "昵称只能包含数字、字母、汉字、_";
                }
                else {
                    len = secondInput.getText().length();
                    if(len < 6 || len > 12) {
                        errorMessage = "请输入正确的密码（6~12位任意字符）";
                    }
                    else {
                        // The password goes through md5Hex and comes first, followed by the raw
                        // nickname. AccountEditTask receives this combined string alone, without a
                        // field name.
                        commitValue = EmojiUtils.md5Hex(secondInput.getText().toString()) + inputField.getText().toString();
                        commitField = "perfect";
                    }
                }
                break;
            }                
        }
        // Order of checks: validation error first, then the local-only child-name save, then a
        // server submit.
        if(errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        else if(editType == EDIT_CHILD_NAME) {
            saveAndFinish();
        }
        else if(commitField != null && commitValue != null) {
            // "perfect" (improve profile) goes to AccountEditTask, and every other field goes to
            // LoginTask2 along with its field name. In both cases the dialog cannot be cancelled
            // and is handed to the task.
            if("perfect".equals(commitField)) {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                dialog.setMessage("正在提交信息...");
                dialog.show();
                AppHost.executor.execute(new AccountEditTask(this, commitValue, dialog));
            }
            else {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                dialog.setMessage("正在提交修改...");
                dialog.show();
                AppHost.executor.execute(new LoginTask2(this, commitField, commitValue, dialog));
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt yields 0 for a missing key. That matches no case below, so the title,
        // labels and hints stay null and the input type stays plain text.
        editType = bundle.getInt("com.dorvetra.intent.edittype");
        String defaultValue = null;
        String secondPlaceHolder = null;
        String secondHint = null;
        String placeHolder = null;
        String hint = null;
        String title = null;
        // Default used by the name, child-name and improve-profile types. The others replace it
        // with email, phone, number or password variants.
        int inputType = InputType.TYPE_CLASS_TEXT;
        UserInfo user = AppManager.account;
        screenWidth = AppManager.getScreenWidth(this);
        switch(editType) {
            case EDIT_MY_NAME: {
                title = "修改我的昵称";
                placeHolder = "昵称";
                hint = "可使用中文或英文";
                // The user's own nickname is read from the account field, and saveAndFinish writes
                // it back to that same field.
                if(user.hasAccount()) {
                    defaultValue = user.account;
                }
                break;
            }
            case EDIT_MY_EMAIL: {
                title = "修改邮箱";
                placeHolder = "邮箱";
                hint = "输入常用邮箱";
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                if(user.email != null) {
                    defaultValue = user.email;
                }
                break;
            }
            case EDIT_MY_MDN: {
                title = "修改手机号";
                placeHolder = "手机";
                hint = "输入常用手机号";
                inputType = InputType.TYPE_CLASS_PHONE;
                if(user.mdn != null) {
                    defaultValue = user.mdn;
                }
                break;
            }
            case EDIT_MY_PASSWORD: {
                title = "修改密码";
                placeHolder = "原密码";
                hint = "输入原有密码";
                secondPlaceHolder = "新密码";
                secondHint = "6~12位新密码";
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            }
            case EDIT_IMPROVE_PROFILE: {
                title = "完善信息";
                placeHolder = "昵称";
                secondPlaceHolder = "密码";
                hint = "中文或英文名称";
                secondHint = "6~12位任意字符";
                break;
            }
            case EDIT_INPUT_INVITER: {
                title = "我的邀请人";
                placeHolder = "邀请人";
                hint = "邀请人的星宝ID";
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            }
            case EDIT_CHILD_NAME: {
                title = "修改宝宝昵称";
                placeHolder = "昵称";
                hint = "可使用中文或英文";
                if(user.hasAccount()) {
                    defaultValue = user.nickname;
                }
                break;
            }
        }
        // On the first creation rootLayout is still null. Otherwise the old layout's listener is
        // dropped before the layout is replaced.
        if(rootLayout != null) rootLayout.setOnClickListener(null);
        rootLayout = new XbLayout(this);
        // Id 2 marks the background, so onClick can tell a background tap from the submit button,
        // whose id is 1.
        rootLayout.setId(2);
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(this);
        rootLayout.setBackgroundColor(0xffebebeb);
        rootLayout.setScrollContainer(true);
        rootLayout.setVerticalScrollBarEnabled(true);
        TitleBar titleBar = new TitleBar(this, this);
        titleBar.setTitle(title);
        titleBar.setBackgroundColor(0xff19b3ee);
        titleBar.layout(0, 0, screenWidth, TitleBar.barHeight);
        rootLayout.addView(titleBar);
        // Sizes are in design units multiplied by the width scale. For example, with wScale 1.5
        // the rows are 150 px tall and the side margins and gaps are 30 px.
        float wScale = AppManager.getWidthScale(this);
        int buttonHeight = Math.round(100 * wScale);
        int left = Math.round(20 * wScale);
        int vSpace = Math.round(20 * wScale);
        int top = TitleBar.barHeight + vSpace;
        int right = screenWidth - left;
        int HPadding = Math.round(20 * wScale);
        int fontSize = 46;
        StyledButtonView editViewHolder = new StyledButtonView(this);
        editViewHolder.text = placeHolder;
        editViewHolder.textSize = fontSize * wScale;
        editViewHolder.textColor = 0xff666666;
        editViewHolder.backgroundColor = 0xffffffff;
        editViewHolder.gravity = (Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The last border argument is 0 when a second row will be stacked directly underneath.
        editViewHolder.setBorder(0xff888888, 1, 1, 1, (editType == EDIT_MY_PASSWORD || editType == EDIT_IMPROVE_PROFILE) ? 0 : 1);
        editViewHolder.padding = HPadding;
        editViewHolder.layout(left, top, right, top + buttonHeight);
        rootLayout.addView(editViewHolder);
        // The input starts just past the label's text width plus 1 px, so label and input share
        // one row. Its right edge leaves the same padding as the label.
        int inputLeft = (int) (left + editViewHolder.getTextWidth()) + 1;
        int inputRight = right - HPadding;
        inputField = new EditText(this);
        inputField.setWidth(inputRight - inputLeft);
        inputField.setHeight(buttonHeight);
        if(defaultValue != null) inputField.setText(defaultValue);
        // The text size is set in pixels so it follows wScale, not the system font scale.
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * wScale);
        inputField.setTextColor(0xff5abbf6);
        inputField.setHint(hint);
        inputField.setHintTextColor(0xffaaaaaa);
        inputField.setSingleLine();
        inputField.setInputType(inputType);
        inputField.setGravity(Gravity.CENTER_VERTICAL);
        // Removing the EditText's default background lets the label's border show as the field
        // outline.
        inputField.setBackgroundResource(0);
        inputField.layout(inputLeft, top, inputRight, top + buttonHeight);
        rootLayout.addView(inputField);
        // From here on, top points at the bottom of the last row, and each stacked row advances it
        // by one row height.
        top += buttonHeight;
        if(editType == EDIT_MY_PASSWORD || editType == EDIT_IMPROVE_PROFILE) {
            StyledButtonView secondLabel = editViewHolder.copy();
            secondLabel.text = secondPlaceHolder;
            secondLabel.setBorder(0xff888888, 1, 4, 1, 1);
            secondLabel.layout(left, top, right, top + buttonHeight);
            rootLayout.addView(secondLabel);
            secondInput = new EditText(this);
            secondInput.setWidth(inputRight - inputLeft);
            secondInput.setHeight(buttonHeight);
            secondInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, 46 * wScale);
            secondInput.setTextColor(0xff5abbf6);
            secondInput.setHint(secondHint);
            secondInput.setHintTextColor(0xffaaaaaa);
            secondInput.setSingleLine();
            // The second input is always a password field, including in improve-profile mode,
            // where it holds the new password.
            secondInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            secondInput.setGravity(Gravity.CENTER_VERTICAL);
            secondInput.setBackgroundResource(0);
            secondInput.layout(inputLeft, top, inputRight, top + buttonHeight);
            rootLayout.addView(secondInput);
            top += buttonHeight;
        }
        
        // The submit button sits two vertical gaps below the last input row.
        top += vSpace * 2;
        // Copying the label keeps its text size and geometry settings, and the lines below
        // override colours, text, border and padding.
        StyledButtonView submitButton = editViewHolder.copy();
        submitButton.setOnClickListener(this);
        submitButton.setId(1);
        submitButton.cornerRadius = 10;
        if(editType == EDIT_IMPROVE_PROFILE) submitButton.text = "提交信息";
        else submitButton.text = "提交修改";
        
        submitButton.textColor = 0xffffffff;
        // A copied label may carry an icon, so it is cleared to keep the button text-only.
        submitButton.icon = null;
        submitButton.backgroundColor = 0xff6cd047;
        submitButton.gravity = Gravity.CENTER;
        submitButton.setBorder(0, 1, 1, 1, 1);
        submitButton.padding = 0;
        submitButton.setHilighted(0xff0066cc);
        submitButton.layout(left, top, right, top + buttonHeight);
        rootLayout.addView(submitButton);
        // The view tree is finished before it is set as the content.
        setContentView(rootLayout);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as a cancel through onProgress. Every other key returns false without
        // calling super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onProgress(0);
            return true;
        }
        return false;
    }
    
    /**
     * Package-visible; inside this class it is called only for the child-name type. Each case
     * updates the matching AppManager.account field from inputField, and any unknown type returns
     * without a toast or finishing.
     */
    final void saveAndFinish() {
        String message = null;
        switch(editType) {
            case EDIT_CHILD_NAME: {
                AppManager.account.nickname = inputField.getText().toString();
                message = "宝宝昵称修改成功";
                break;
            }
            case EDIT_MY_NAME: {
                AppManager.account.account = inputField.getText().toString();
                message = "我的昵称修改成功";
                break;
            }
            case EDIT_MY_EMAIL: {
                AppManager.account.email = inputField.getText().toString();
                // A changed email has its state set to 1 along with the new address. The phone
                // number case below does the same with mdnState.
                AppManager.account.emailState = 1;
                message = "邮箱地址修改成功";
                break;
            }
            case EDIT_MY_MDN: {
                AppManager.account.mdn = inputField.getText().toString();
                AppManager.account.mdnState = 1;
                message = "手机号修改成功";
                break;
            }
            // No password data is kept locally; only the success message is shown.
            case EDIT_MY_PASSWORD: {
                message = "密码修改成功";
                break;
            }
            case EDIT_IMPROVE_PROFILE: {
                // Only the nickname is stored from the improve-profile form; the password from the
                // second field is not kept here.
                AppManager.account.account = inputField.getText().toString();
                message = "信息已完善，可使用账号密码登录";
                break;
            }
            case EDIT_INPUT_INVITER: {
                // Parses the inviter text as a decimal long; the field accepts only numeric input.
                long num = Long.valueOf(inputField.getText().toString());
                AppManager.account.inviter = num;
                message = "邀请人填写完成";
                break;
            }
            default: {
                return;
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The result code is the edit type itself, so the caller can tell which detail changed; a
        // cancel gives RESULT_CANCELED instead.
        setResult(editType);
        finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to StatService and PageTracker, passing both the page name and this
        // activity.
        StatService.onPause(this);
        PageTracker.recordEnd(getPageName());
        PageTracker.recordStart(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause, reporting the resume to StatService and to PageTracker with the page
        // name and this activity.
        StatService.onResume(this);
        PageTracker.recordStart(getPageName());
        PageTracker.recordEnd(this);
    }
}
