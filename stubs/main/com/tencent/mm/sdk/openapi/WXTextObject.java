/*
 * Stand-in for the WeChat SDK's WXTextObject in this project.
 * A plain holder of the text to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject
{
	public String text;
}
