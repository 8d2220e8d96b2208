/*
 * Stand-in for the Sina Weibo SDK's SsoHandler in this project.
 * No Weibo sign-in happens: authorize() at once hands the listener's onComplete a Bundle with a
 * fixed token ("access_token"), lifetime in seconds ("expires_in") and user id ("uid").
 * authorizeCallBack does nothing.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler
{
	public static final String TOKEN = "standin-weibo-token";
	public static final String EXPIRES_IN = "86400";
	public static final String UID = "standin-weibo-uid";

	public SsoHandler(Activity activity, AuthInfo authInfo)
	{
	}

	public void authorize(WeiboAuthListener listener)
	{
		Bundle values = new Bundle();
		values.putString("access_token", TOKEN);
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", UID);
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
	}
}
