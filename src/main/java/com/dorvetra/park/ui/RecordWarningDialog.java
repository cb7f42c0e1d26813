/*
 * A one-button warning dialog whose title text is set through either setWarningText overload.
 * Pressing OK plays sound 0 through AudioPlayer and dismisses the dialog.
 */
package com.dorvetra.park.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvetra.huiben.R;
import com.dorvetra.util.AudioPlayer;

public class RecordWarningDialog extends Dialog implements View.OnClickListener {
	private TextView titleView;
	
	public RecordWarningDialog(Context context, int theme) {
		super(context, theme);
		
		// The content view must be set before the findViewById lookups below, or they would find
		// nothing.
		this.setContentView(R.layout.record_waring_dialog);		
		this.findViewById(R.id.btn_ok).setOnClickListener(this);
		this.titleView = (TextView) this.findViewById(R.id.record_waring_dlg_title);
	}

	public void setWarningText(int resid) {
		this.titleView.setText(resid);
    }
    
    public void setWarningText(String title) {
    	this.titleView.setText(title);
    }

	@Override
	public void onClick(View v) {
		AudioPlayer.getInstance().playSound(0);
		this.dismiss();
	}

}
