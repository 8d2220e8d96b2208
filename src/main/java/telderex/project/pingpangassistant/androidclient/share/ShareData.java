/*
 * Stores and reads the Sina Weibo token, expiry and user id as strings in one private
 * SharedPreferences file. Every public getter and setter goes through getString or setString.
 * These turn a null Context into a no-op and a null value into an empty string, so callers never
 * receive null.
 */
package telderex.project.pingpangassistant.androidclient.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享授权信息（新浪微博），保存在SharedPreferences中；未保存时读出""。
 */
public class ShareData {

	private static final String SP_FILE_FILENAME = "pingpangassistant_share";
	private static final String SP_ITEM_SINAWEIBO_TOKEN = "sinaweibo_token";
	private static final String SP_ITEM_SINAWEIBO_EXPIRESIN = "sinaweibo_expiresin";		// 过期时间，十进制long字符串
	private static final String SP_ITEM_SINAWEIBO_UID = "sinaweibo_uid";

	public static String getShareSinaWeiboToken(Context context) {
		return getString(context, SP_ITEM_SINAWEIBO_TOKEN);
	}

	public static void setShareSinaWeiboToken(Context context, String token) {
		setString(context, SP_ITEM_SINAWEIBO_TOKEN, token);
	}

	public static String getShareSinaWeiboExpiresIn(Context context) {
		return getString(context, SP_ITEM_SINAWEIBO_EXPIRESIN);
	}

	public static void setShareSinaWeiboExpiresIn(Context context, String expiresIn) {
		setString(context, SP_ITEM_SINAWEIBO_EXPIRESIN, expiresIn);
	}

	public static String getShareSinaWeiboUid(Context context) {
		return getString(context, SP_ITEM_SINAWEIBO_UID);
	}

	public static void setShareSinaWeiboUid(Context context, String uid) {
		setString(context, SP_ITEM_SINAWEIBO_UID, uid);
	}

	private static String getString(Context context, String key) {
		if (context == null)
			return "";
		// MODE_PRIVATE keeps the file readable only by this app.
		SharedPreferences sp = context.getSharedPreferences(SP_FILE_FILENAME, Context.MODE_PRIVATE);
		String value = sp.getString(key, "");
		if (value == null)
			value = "";
		return value;
	}

	private static void setString(Context context, String key, String value) {
		// With a null Context the set does nothing, and the value is not stored.
		if (context == null)
			return;
		if (value == null)
			value = "";
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_FILENAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the write finishes, so a caller on the main
		// thread waits for the disk.
		editor.commit();
	}
}
