/*
 * Stand-in for the WeChat SDK's WXAPIFactory in this project.
 * createWXAPI returns an in-memory IWXAPI: registerApp always returns true, and sendReq talks to no
 * WeChat app but appends a copy of each request (transaction, message text, scene) to the public
 * static SENT list and returns true. Tests may read and clear SENT.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory
{
	/** One request as it was sent; text is the text object's text, or the description without one. */
	public static class SentReq
	{
		public final String transaction;
		public final String text;
		public final int scene;

		SentReq(String transaction, String text, int scene)
		{
			this.transaction = transaction;
			this.text = text;
			this.scene = scene;
		}
	}

	public static final List<SentReq> SENT = new ArrayList<SentReq>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
	{
		return new IWXAPI()
		{
			public boolean registerApp(String id)
			{
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req)
			{
				WXMediaMessage msg = req.message;
				String text = msg == null ? null : msg.mediaObject != null ? msg.mediaObject.text : msg.description;
				synchronized (SENT)
				{
					SENT.add(new SentReq(req.transaction, text, req.scene));
				}
				return true;
			}
		};
	}
}
