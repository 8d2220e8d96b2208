/*
 * Stand-in for the Sina Weibo SDK's WeiboException in this project.
 * A plain unchecked exception carrying a message; the stand-in StatusesAPI passes one on a repeat post.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException
{
	public WeiboException(String message)
	{
		super(message);
	}
}
