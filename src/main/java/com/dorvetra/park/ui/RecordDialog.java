/*
 * A dialog built from the record_dialog layout in the dialog style. The caller's single listener
 * receives clicks on both the OK and Cancel buttons and has to tell them apart by view id.
 */
package com.dorvetra.park.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dorvetra.huiben.R;

public class RecordDialog extends Dialog {

	public RecordDialog(Context context,View.OnClickListener listener) {
		super(context,R.style.dialog);

		setContentView(R.layout.record_dialog);
		this.findViewById(R.id.btn_ok).setOnClickListener(listener);
		this.findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}
}
