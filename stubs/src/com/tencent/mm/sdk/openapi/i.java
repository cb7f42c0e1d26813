/*
 * Stand-in for the WeChat SDK (a sign-in service; not rebuilt): the sign-in response, under the
 * obfuscated name the app uses. a is the error code (0 ok, -2 cancelled, -4 denied), e the
 * authorisation code.
 */
package com.tencent.mm.sdk.openapi;

public class i extends BaseResp {
	public int a;
	public String e;
}
