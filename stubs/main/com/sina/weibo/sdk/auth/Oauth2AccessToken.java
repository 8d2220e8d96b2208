/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken in this project.
 * A plain holder of token, uid and expiry time (epoch milliseconds). parseAccessToken reads the
 * Bundle keys "access_token", "expires_in" (seconds from now) and "uid", as SsoHandler writes them.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken
{
	private String token = "";
	private String uid = "";
	private long expiresTime = 0;

	/** Returns null when the Bundle has no token. */
	public static Oauth2AccessToken parseAccessToken(Bundle values)
	{
		if (values == null || values.getString("access_token", "").isEmpty())
			return null;
		Oauth2AccessToken result = new Oauth2AccessToken();
		result.setToken(values.getString("access_token"));
		result.setUid(values.getString("uid", ""));
		try
		{
			long seconds = Long.parseLong(values.getString("expires_in", "0"));
			result.setExpiresTime(System.currentTimeMillis() + seconds * 1000L);
		}
		catch (NumberFormatException e)
		{
			result.setExpiresTime(0);
		}
		return result;
	}

	/** True when there is a token and its expiry time is still in the future. */
	public boolean isSessionValid()
	{
		return token != null && !token.isEmpty() && expiresTime > System.currentTimeMillis();
	}

	public String getToken() { return token; }

	public void setToken(String token) { this.token = token; }

	public String getUid() { return uid; }

	public void setUid(String uid) { this.uid = uid; }

	public long getExpiresTime() { return expiresTime; }

	public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
