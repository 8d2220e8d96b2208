/*
 * Parses the reply to the news-info command into a single NewsInfo object. setTotalString strips
 * the XML wrapper and the outer brackets, clears the old result, sets success, then reads one JSON
 * object key by key. The content field is decoded and its img tags are widened with adjustImage
 * before it is stored. getNewsInfo returns the object only while responseCode is success.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsInfo extends NetResponse {
	/**
	 * Each key is copied only when present and not JSON null; otherwise the NewsInfo field keeps
	 * its default.
	 */
	private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName"; // 类型名
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle"; // 标题
	private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest"; // 摘要
	private static final String STRING_NET_CMDKEY_SOURCE = "dcSource"; // 来源
	private static final String STRING_NET_CMDKEY_PIC = "dcPic"; // 图片(url)
	private static final String STRING_NET_CMDKEY_CONTENT = "dcContent"; // 内容(urlencode)
	private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo"; // 视频地址(url)
	private static final String STRING_NET_CMDKEY_TIME = "ddTime"; // 日期
	private static final String STRING_NET_CMDKEY_SEE = "dnSee"; // 点击量

	/**
	 * Null until a reply parses as a JSON object; a parse error sets it back to null.
	 */
	private NewsInfo newsInfo = null;

	public NetResponse_GetNewsInfo() {
		super();

		cmdCode = INetInteraction.NET_CMD_GETNEWSINFO;
		hasResponseCode = false;
		newsInfo = null;
	}

	public NewsInfo getNewsInfo() {
		return responseCode == NET_RESPONSECODE_SUCCESS ? newsInfo : null;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String responseString = trimXml(totalString);
		// Only the enclosing square brackets are removed, so a reply wrapped as a one-element array
		// parses as a plain object.
		responseString = trimBrackets(responseString);

		// Reset comes after the trimming so the old NewsInfo is dropped before any parse is tried.
		reset();

		// hasResponseCode is false from the constructor, so no code is read and the reply is taken
		// as a success.
		if (hasResponseCode) {
			if (!super.setTotalString(responseString))
				return false;
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;

		newsInfo = null;

		responseString = trimHeadTail(responseString);
		// An empty or blank body leaves newsInfo null while still returning true.
		if (responseString == null)
			return true;

		responseString = responseString.trim();
		if (responseString.equals(""))
			return true;

		try {
			// The JSONObject constructor throws JSONException for text that is not an object, such
			// as an array of two elements, which leads to the catch below.
			JSONObject jsonNewsInfo = new JSONObject(responseString);
			if (jsonNewsInfo == null)
				return true;

			// The object is made before any field is read, so a reply with none of the keys gives
			// a blank NewsInfo rather than null.
			newsInfo = new NewsInfo();

			if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPENAME)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
				newsInfo.setTypeName(jsonNewsInfo
						.getString(STRING_NET_CMDKEY_TYPENAME));
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_TITLE)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))
				newsInfo.setTitle(jsonNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_DIGEST)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_DIGEST))
				newsInfo.setDigest(jsonNewsInfo.getString(STRING_NET_CMDKEY_DIGEST));
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_SOURCE)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SOURCE))
				newsInfo.setSource(jsonNewsInfo
						.getString(STRING_NET_CMDKEY_SOURCE));
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_PIC)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_PIC))
				newsInfo.setPic(jsonNewsInfo.getString(STRING_NET_CMDKEY_PIC));
			// Content is URL-decoded, then passed through htmlDecode, then every img tag gets a
			// full-width attribute.
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_CONTENT)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_CONTENT))
				newsInfo.setContent(adjustImage(EncodeDecode
						.htmlDecode(EncodeDecode
								.fromURLEncode(jsonNewsInfo
										.getString(STRING_NET_CMDKEY_CONTENT)))));
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_VIDEO)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO))
				newsInfo.setVideo(jsonNewsInfo.getString(STRING_NET_CMDKEY_VIDEO));
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_TIME)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TIME))
				newsInfo.setTime(jsonNewsInfo.getString(STRING_NET_CMDKEY_TIME));
			// The click count arrives as a string and is turned into an int.
			if (jsonNewsInfo.has(STRING_NET_CMDKEY_SEE)
					&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SEE))
				newsInfo.setSee(DataTypeHelper
						.stringToInt(jsonNewsInfo
								.getString(STRING_NET_CMDKEY_SEE)));
		} catch (JSONException e) {
			// A parse error leaves responseCode at success, so getNewsInfo returns null and true
			// is still returned.
			newsInfo = null;
			e.printStackTrace();
		}

		return true;

	}

	@Override
	public void reset() {
		super.reset();

		newsInfo = null;
	}

	// 图片适配屏幕
	private static String adjustImage(String src) {
		// Null input becomes an empty string, so the content is never stored as null on this path.
		if (src == null)
			return "";
		// String.replace is literal and case-sensitive: "<img src=a>" becomes "<img width=\"100%\"
		// src=a>", while "<IMG" stays as it is.
		return src.replace("<img", "<img width=\"100%\"");
	}

}
