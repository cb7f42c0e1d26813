/*
 * A full-screen dimmed overlay holding a centred white confirm box: a title, a divider, a message,
 * and a row of up to three buttons (confirm, hide, cancel). A single onClick handles every child,
 * keyed by view id. Confirm quits, hide either hides or quits, and a tap on any other id closes
 * the overlay. attachTo adds it on top of a RelativeLayout. showDialog and hide switch its
 * visibility, and showDialog also decides whether the hide button is offered.
 */
package com.dorvetra.park.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.huiben.R;

public class CloseConfirmView extends RelativeLayout implements View.OnClickListener {
    private CloseActionListener listener;
    private float scale;
    private TextView quietButton;
    public CloseConfirmView(Context context, float scale, CloseActionListener listener) {
        super(context);
        this.scale = scale;
        this.listener = listener;
        // The dim colour covers the whole parent, and the overlay listens for taps on itself, so a
        // tap outside the box reaches onClick with a non-content id and closes the overlay.
        setBackgroundColor(0x5A000000);
        setOnClickListener(this);

        LinearLayout content = new LinearLayout(context);
        content.setId(R.id.close_ui_content);
        content.setBackgroundColor(Color.WHITE);
        // The box uses the content id and has its own listener, so taps inside it are swallowed
        // rather than closing the overlay. The message and the button row are not clickable, so
        // their taps fall through to the box as well.
        content.setOnClickListener(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // The box width comes from getRealWidth. Its height wraps the title (105), divider,
        // message (270) and button row (105), all scaled.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getRealWidth(), LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        content.setLayoutParams(lp);
        addView(content);

        TextView x1 = new TextView(context);
        // The title deliberately reuses the content id, so onClick ignores taps on it, the same as
        // taps on the box.
        x1.setId(R.id.close_ui_content);
        x1.setPadding((int) (20 * scale), 0, 0, 0);
        x1.setOnClickListener(this);
        x1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * scale);
        x1.setTextColor(0xFF033A81);
        x1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (105 * scale));
        x1.setLayoutParams(rlp);
        x1.setText("提示");
        content.addView(x1);

        View divider = new View(context);
        divider.setBackgroundColor(0xFF58C2E9);
        // The divider is scaled 6, floored at 3 px. For example, scale 0.4 gives 2, which is
        // raised to 3.
        int dividerHeight = (int) (6*scale);
        if (dividerHeight < 3)
        {
            dividerHeight = 3;
        }
        divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
        content.addView(divider);

        TextView x2 = new TextView(context);
        x2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45f * scale);
        x2.setTextColor(Color.BLACK);
        x2.setGravity(Gravity.CENTER);
        x2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (270 * scale)));
        x2.setText("真的要跟星宝说再见吗？");
        content.addView(x2);

        LinearLayout buttons = new LinearLayout(context);
        // The row's grey background shows through the 2 px top padding and through each later
        // button's 2 px left margin, which draws the thin separator lines between the buttons.
        buttons.setBackgroundColor(0xFFCCCCCC);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, 2, 0, 0);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (105 * scale));
        buttons.setLayoutParams(blp);
        content.addView(buttons);

        // Each button has width WRAP_CONTENT and weight 1, so the visible buttons split the row
        // equally. A fresh StateListDrawable is built for each button, grey when pressed and white
        // otherwise, because one drawable instance can't track the state of several views.
        LinearLayout.LayoutParams blp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        blp2.weight = 1f;
        StateListDrawable bgTmp = new StateListDrawable();
        bgTmp.addState(new int[]{android.R.attr.state_pressed}, ShapeDrawables.createShape(
                Color.TRANSPARENT, 0xffffff, 0, 0xFFCCCCCC));
        bgTmp.addState(new int[]{}, ShapeDrawables.createShape(Color.TRANSPARENT,
                0xffffff, 0, Color.WHITE));
        TextView closeAndQuiet = new TextView(context);
        closeAndQuiet.setId(R.id.close_ui_quiteandcloseaudio);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        	closeAndQuiet.setBackground(bgTmp);
        }else{
        	closeAndQuiet.setBackgroundDrawable(bgTmp);
        }
        closeAndQuiet.setOnClickListener(this);
        closeAndQuiet.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
        closeAndQuiet.setTextColor(Color.BLACK);
        closeAndQuiet.setGravity(Gravity.CENTER);
        closeAndQuiet.setLayoutParams(blp2);
        closeAndQuiet.setText("确定");
        buttons.addView(closeAndQuiet);

        blp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        blp2.weight = 1f;
        blp2.leftMargin = 2;
        bgTmp = new StateListDrawable();
        bgTmp.addState(new int[]{android.R.attr.state_pressed}, ShapeDrawables.createShape(Color.TRANSPARENT, 0xffffff, 0, 0xFFCCCCCC));
        bgTmp.addState(new int[]{}, ShapeDrawables.createShape(Color.TRANSPARENT, 0xffffff, 0, Color.WHITE));
        quietButton = new TextView(context);
        quietButton.setId(R.id.close_ui_quite);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        	quietButton.setBackground(bgTmp);
        }else{
        	quietButton.setBackgroundDrawable(bgTmp);
        }
        quietButton.setOnClickListener(this);
        quietButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
        quietButton.setTextColor(Color.BLACK);
        quietButton.setGravity(Gravity.CENTER);
        quietButton.setLayoutParams(blp2);
        quietButton.setText("隐藏");
        buttons.addView(quietButton);

        blp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        blp2.weight = 1f;
        blp2.leftMargin = 2;
        bgTmp = new StateListDrawable();
        bgTmp.addState(new int[]{android.R.attr.state_pressed}, ShapeDrawables.createShape(Color.TRANSPARENT, 0xffffff, 0, 0xFFCCCCCC));
        bgTmp.addState(new int[]{}, ShapeDrawables.createShape(Color.TRANSPARENT, 0xffffff, 0, Color.WHITE));
        x1 = new TextView(context);
        // The cancel id matches none of the ids onClick checks, so it falls through to the branch
        // that closes the overlay.
        x1.setId(R.id.close_ui_cancle);
        x1.setOnClickListener(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        	x1.setBackground(bgTmp);
        }else{
        	x1.setBackgroundDrawable(bgTmp);
        }
        x1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * scale);
        x1.setTextColor(Color.BLACK);
        x1.setGravity(Gravity.CENTER);
        x1.setLayoutParams(blp2);
        x1.setText("取消");
        buttons.addView(x1);
    }


    /**
     * Builds the overlay and adds it to the given layout filling it (MATCH_PARENT both ways). The
     * returned view is shown at once, since nothing hides it first.
     */
    public static CloseConfirmView attachTo(RelativeLayout layout, Context context,
                                            float scale, CloseActionListener listener) {
        CloseConfirmView ui = new CloseConfirmView(context, scale, listener);
        LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ui.setLayoutParams(lp);
        layout.addView(ui);
        return ui;
    }

    public void hide()
    {
    	setVisibility(View.GONE);
    }
    
    /**
     * @param showMin 是否是隐藏对话框
     */
    public void showDialog(boolean showMin){
    	if(showMin){
    		quietButton.setVisibility(View.VISIBLE);
    	}else{
    		quietButton.setVisibility(View.GONE);
    	}
    	setVisibility(View.VISIBLE);
    }

    /**
     * The box width is 648 scaled plus 1, truncated. For example, scale 0.5 gives 324 + 1 = 325
     * px.
     */
    public int getRealWidth()
    {
        return (int) (648 * scale + 1);
    }

    @Override
    public void onClick(View v)
    {
        // Ids are checked in order: hide, then confirm, then anything that isn't the content id
        // closes the overlay. With no listener set, the hide and confirm taps do nothing.
        int id = v.getId();
        if(id == R.id.close_ui_quite)
        {
            if (listener != null)
            {
            	// The hide button's own visibility decides between hiding and quitting, so its
            	// meaning follows the last showDialog call.
            	if(quietButton.getVisibility() == View.VISIBLE){
            		listener.onHide();//隐藏
            	}else{
            		listener.onQuit();
            	}
            }
        }else if (id == R.id.close_ui_quiteandcloseaudio)
        {
            // 确定关闭当前程序
            if (listener != null)
            {
                listener.onQuit();
            }
        }
        else if (id != R.id.close_ui_content)
        {
            setVisibility(GONE);
        }
    }
}
