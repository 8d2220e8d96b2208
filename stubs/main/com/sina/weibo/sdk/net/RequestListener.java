/*
 * Stand-in for the Sina Weibo SDK's RequestListener in this project.
 * The two request callbacks the app implements; the stand-in StatusesAPI calls them synchronously.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener
{
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
