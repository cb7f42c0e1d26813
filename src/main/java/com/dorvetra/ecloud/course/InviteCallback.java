/*
 * Receives an eight-character invite code once InviteSubmitListener accepts it.
 */
package com.dorvetra.ecloud.course;

public interface InviteCallback {
	
	public void onInviteCodeSubmitted(String code);
	
}
