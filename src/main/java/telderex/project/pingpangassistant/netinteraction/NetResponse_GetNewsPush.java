/*
 * Parses the news-push reply into NewsPushInfo entries, one per element of a JSON array.
 * setTotalString trims the text, clears the old list, marks success, then copies each known key
 * into a fresh entry. The add and end dates have slashes turned into dashes by checkDateFormat.
 * The getters give 0 or null unless responseCode is success.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.NewsPushInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNewsPush extends NetResponse {

	private static final String STRING_NET_CMDKEY_ID = "dnIndex"; // 资讯索引
	/**
	 * This reply names its type key dnTypeID, not the dnType read by the list responses.
	 */
	private static final String STRING_NET_CMDKEY_TYPE = "dnTypeID"; // 推送类型

	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle"; // 推送标题

	/**
	 * The two date keys are all lowercase, unlike the other keys.
	 */
	private static final String STRING_NET_CMDKEY_ADDDATE = "adddate"; // 创建时间
	private static final String STRING_NET_CMDKEY_ENDDATE = "enddate"; // 停止时间
	private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo"; // 视频地址

	/**
	 * Null before parsing, after reset, for a blank body, and after any JSON error.
	 */
	private NewsPushInfo[] newsPushInfoArray = null;

	public NetResponse_GetNewsPush() {
		super();

		cmdCode = INetInteraction.NET_CMD_GETNEWSPUSH;
		hasResponseCode = false;
		newsPushInfoArray = null;
	}

	public int getNewsPushCount() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? 0
				: newsPushInfoArray != null ? newsPushInfoArray.length : 0;
	}

	/**
	 * Out-of-range or negative indexes give null; with one entry, only index 0 returns it.
	 */
	public NewsPushInfo getNewsPushInfo(int index) {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null
				: (index >= 0) && (newsPushInfoArray != null)
						&& (index < newsPushInfoArray.length)
								? newsPushInfoArray[index] : null;
	}

	/**
	 * The field is returned as is, so callers share the same array.
	 */
	public NewsPushInfo[] getNewsPushInfoArray() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null : newsPushInfoArray;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String responseString = trimXml(totalString);

		// The list is cleared before parsing, so an empty or failed reply never shows the previous
		// entries.
		reset();

		// hasResponseCode is false from the constructor, so success is set without reading a code
		// from the text.
		if (hasResponseCode) {
			if (!super.setTotalString(responseString))
				return false;
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;

		newsPushInfoArray = null;

		responseString = trimHeadTail(responseString);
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
			newsPushInfoArray = new NewsPushInfo[num];

			for (int i = 0; i < num; i++) {
				newsPushInfoArray[i] = new NewsPushInfo();

				// A null element keeps a blank NewsPushInfo and still counts toward
				// getNewsPushCount.
				if (jsonArray.isNull(i))
					continue;
				// getJSONObject throws JSONException for a non-object element, which discards the
				// whole array in the catch below.
				JSONObject jsonNewsPushInfo = jsonArray.getJSONObject(i);
				if (jsonNewsPushInfo == null)
					continue;

				if (jsonNewsPushInfo.has(STRING_NET_CMDKEY_ID)
						&& !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_ID))
					newsPushInfoArray[i].setId(DataTypeHelper.stringToLong(
							jsonNewsPushInfo.getString(STRING_NET_CMDKEY_ID)));

				if (jsonNewsPushInfo.has(STRING_NET_CMDKEY_TYPE)
						&& !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_TYPE))
					newsPushInfoArray[i].setType(DataTypeHelper.stringToInt(
							jsonNewsPushInfo.getString(STRING_NET_CMDKEY_TYPE)));

				if (jsonNewsPushInfo.has(STRING_NET_CMDKEY_TITLE)
						&& !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_TITLE))
					newsPushInfoArray[i].setTitle(jsonNewsPushInfo
							.getString(STRING_NET_CMDKEY_TITLE));

				// Both dates go through checkDateFormat, so "x/y/z" is stored as "x-y-z".
				if (jsonNewsPushInfo.has(STRING_NET_CMDKEY_ADDDATE)
						&& !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_ADDDATE))
					newsPushInfoArray[i].setAddDate(checkDateFormat(
							jsonNewsPushInfo.getString(STRING_NET_CMDKEY_ADDDATE)));

				if (jsonNewsPushInfo.has(STRING_NET_CMDKEY_ENDDATE)
						&& !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_ENDDATE))
					newsPushInfoArray[i].setEndDate(checkDateFormat(
							jsonNewsPushInfo.getString(STRING_NET_CMDKEY_ENDDATE)));

				if (jsonNewsPushInfo.has(STRING_NET_CMDKEY_VIDEO)
						&& !jsonNewsPushInfo.isNull(STRING_NET_CMDKEY_VIDEO))
					newsPushInfoArray[i].setVideo(jsonNewsPushInfo
							.getString(STRING_NET_CMDKEY_VIDEO));
			}
		} catch (JSONException e) {
			// The reply still counts as a success with no entries, and true is returned.
			newsPushInfoArray = null;
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void reset() {
		super.reset();

		newsPushInfoArray = null;
	}

	/**
	 * Replaces every '/' with '-' and turns null into an empty string, so a stored date is never
	 * null.
	 */
	private String checkDateFormat(String src) {
		String ret = "";

		if (src != null)
			ret = src.replace('/', '-');
		return ret;
	}
}
