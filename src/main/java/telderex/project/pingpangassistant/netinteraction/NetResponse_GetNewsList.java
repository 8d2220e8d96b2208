/*
 * Parses the reply to the news-list command into NewsInfo entries, one per element of a JSON
 * array. setTotalString trims the text, clears any earlier list, sets success, then fills each
 * entry from the keys present. The index is read as a long, while type and click count are read as
 * ints. The count and index getters return 0 and null unless responseCode is success.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsList extends NetResponse {
	/**
	 * The keys share names with the news-info reply; each is read only when present and not JSON
	 * null.
	 */
	private static final String STRING_NET_CMDKEY_ID = "dnIndex"; // 索引号
	private static final String STRING_NET_CMDKEY_TYPE = "dnType"; // 类型
	private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName"; // 类型名
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle"; // 标题
	private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest"; // 摘要
	private static final String STRING_NET_CMDKEY_SOURCE = "dcSource"; // 来源
	private static final String STRING_NET_CMDKEY_PIC = "dcPic"; // 图片(url)
	private static final String STRING_NET_CMDKEY_CONTENT = "dcContent"; // 内容（未使用）
	private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo"; // 视频地址(url)
	private static final String STRING_NET_CMDKEY_TIME = "ddTime"; // 日期
	private static final String STRING_NET_CMDKEY_SEE = "dnSee"; // 点击量

	/**
	 * Null before any reply, after reset, for an empty body, and after a JSON error.
	 */
	private NewsInfo[] newsInfoArray = null;

	public NetResponse_GetNewsList() {
		super();

		cmdCode = INetInteraction.NET_CMD_GETNEWSLIST;
		hasResponseCode = false;
		newsInfoArray = null;
	}

	public int getNewsCount() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? 0 : newsInfoArray != null ? newsInfoArray.length
				: 0;
	}

	/**
	 * Returns null on a failed reply or an index outside the array; with five entries, index 5
	 * returns null.
	 */
	public NewsInfo getNewsInfo(int index) {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null :
			(index >= 0) && (newsInfoArray != null) && (index < newsInfoArray.length) ? newsInfoArray[index]
				: null;
	}

	/**
	 * Gives back the stored array itself, so callers share it with getNewsInfo.
	 */
	public NewsInfo[] getNewsInfoArray() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null : newsInfoArray;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String responseString = trimXml(totalString);

		// Clearing before any parse keeps a failed reply from returning the previous list.
		reset();

		// The constructor leaves hasResponseCode false, so the else branch sets success without
		// reading a code.
		if (hasResponseCode) {
			if (!super.setTotalString(responseString))
				return false;
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;

		newsInfoArray = null;

		responseString = trimHeadTail(responseString);
		// A body that trims to null or blank is a successful reply with an empty list.
		if (responseString == null)
			return true;

		responseString = responseString.trim();
		if (responseString.equals(""))
			return true;

		try {
			JSONArray jsonArray = new JSONArray(responseString);
			if (jsonArray == null)
				return true;

			int num = jsonArray.length();
			if (num <= 0)
				return true;
			// Sized from the JSON array so entries line up by index with the reply's elements.
			newsInfoArray = new NewsInfo[num];

			for (int i = 0; i < num; i++) {
				newsInfoArray[i] = new NewsInfo();

				// A null element still takes a slot with a blank NewsInfo, so [null, {}] yields a
				// count of 2.
				if (jsonArray.isNull(i))
					continue;
				// A non-object element makes getJSONObject throw, and the whole list is then
				// discarded in the catch below.
				JSONObject jsonNewsInfo = jsonArray.getJSONObject(i);
				if (jsonNewsInfo == null)
					continue;

				// The index is parsed as a long, while type and click count below are parsed as
				// ints.
				if (jsonNewsInfo.has(STRING_NET_CMDKEY_ID)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_ID))
					newsInfoArray[i].setId(DataTypeHelper
							.stringToLong(jsonNewsInfo
									.getString(STRING_NET_CMDKEY_ID)));

				if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPE)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPE))
					newsInfoArray[i].setType(DataTypeHelper
							.stringToInt(jsonNewsInfo
									.getString(STRING_NET_CMDKEY_TYPE)));
				if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPENAME)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))
					newsInfoArray[i].setTypeName(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_TYPENAME));

				if (jsonNewsInfo.has(STRING_NET_CMDKEY_TITLE)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))
					newsInfoArray[i].setTitle(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_TITLE));
				if (jsonNewsInfo.has(STRING_NET_CMDKEY_DIGEST)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_DIGEST))
					newsInfoArray[i].setDigest(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_DIGEST));
				if (jsonNewsInfo.has(STRING_NET_CMDKEY_SOURCE)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SOURCE))
					newsInfoArray[i].setSource(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_SOURCE));
				if (jsonNewsInfo.has(STRING_NET_CMDKEY_PIC)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_PIC))
					newsInfoArray[i].setPic(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_PIC));

				if (jsonNewsInfo.has(STRING_NET_CMDKEY_VIDEO)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO))
					newsInfoArray[i].setVideo(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_VIDEO));

				if (jsonNewsInfo.has(STRING_NET_CMDKEY_TIME)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TIME))
					newsInfoArray[i].setTime(jsonNewsInfo
							.getString(STRING_NET_CMDKEY_TIME));
				if (jsonNewsInfo.has(STRING_NET_CMDKEY_SEE)
						&& !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SEE))
					newsInfoArray[i].setSee(DataTypeHelper
							.stringToInt(jsonNewsInfo
									.getString(STRING_NET_CMDKEY_SEE)));
			}
		} catch (JSONException e) {
			// After an error responseCode is still success and true is returned, so callers read
			// an empty list.
			newsInfoArray = null;
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void reset() {
		super.reset();

		newsInfoArray = null;
	}

}
