/*
 * Validates the invite input when submit is tapped and forwards it to the owner's callback.
 */
package com.dorvetra.ecloud.course;

import android.view.View;
import android.widget.Toast;

class InviteSubmitListener implements View.OnClickListener{
	final InviteView owner;

	InviteSubmitListener(InviteView owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		String code = owner.inviteCodeInput.getText().toString().trim();
		// Length is counted after trimming: " 12345678 " passes as 12345678, while seven
		// characters show a toast and nothing is sent.
		if(code==null || "".equals(code) || code.length()!=8){
			Toast.makeText(owner.getContext(), "请输入正确的邀请码", Toast.LENGTH_SHORT).show();
			return;
		}
		owner.callback.onInviteCodeSubmitted(code);
	}
}
