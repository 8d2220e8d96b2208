/*
 * Stand-in for the Sina Weibo SDK's WeiboAuthListener in this project.
 * The three sign-in callbacks the app implements; the stand-in SsoHandler only calls onComplete.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener
{
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
