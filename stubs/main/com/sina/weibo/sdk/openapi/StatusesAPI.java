/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI in this project.
 * Nothing goes to Weibo: update() appends the text to the public static POSTED list and answers
 * onComplete with a small JSON-like string, on the calling thread. Text already in POSTED is
 * refused, as Weibo refuses repeated content: onWeiboException gets REPEAT_MESSAGE and nothing is
 * added. Tests may read and clear POSTED.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI
{
	public static final String REPEAT_MESSAGE = "repeated weibo text";
	public static final List<String> POSTED = new ArrayList<String>();

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken)
	{
	}

	public void update(String content, String lat, String lon, RequestListener listener)
	{
		int id;
		synchronized (POSTED)
		{
			id = POSTED.contains(content) ? 0 : POSTED.size() + 1;
			if (id != 0)
				POSTED.add(content);
		}
		if (id == 0)
			listener.onWeiboException(new WeiboException(REPEAT_MESSAGE));
		else
			listener.onComplete("{\"id\":" + id + ",\"text\":\"" + String.valueOf(content).replace("\"", "\\\"") + "\"}");
	}
}
