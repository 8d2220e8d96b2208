/*
 * Stand-in for the WeChat SDK's IWXAPI in this project.
 * Only the two calls the app makes; WXAPIFactory supplies an in-memory implementation.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI
{
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
