/*
 * Stand-in for the WeChat SDK's WXMediaMessage in this project.
 * A plain holder of a text object and a description; the app only sends text.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage
{
	public WXTextObject mediaObject;
	public String description;
}
