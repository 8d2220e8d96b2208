/*
 * Turns the server's reply to the more-list command into an array of MoreInfo entries that callers
 * read by index. setTotalString trims the raw text with the base-class helpers, clears earlier
 * results, marks the reply successful, then parses a JSON array with one MoreInfo per element.
 * Every getter checks responseCode before touching the array, so a reply that is not a success
 * reads as zero entries and null.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.MoreInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetMoreList extends NetResponse {
	/**
	 * Keys looked up in each array element; a key that is missing or JSON null leaves that
	 * MoreInfo field at its default.
	 */
	private static final String STRING_NET_CMDKEY_NAME = "dcName"; // 名称
	private static final String STRING_NET_CMDKEY_TYPE = "dnType"; // 类型
	private static final String STRING_NET_CMDKEY_URL = "dcUrl"; // 链接
	private static final String STRING_NET_CMDKEY_PIC = "dcPic"; // 图标(url)

	/**
	 * Stays null until a non-empty JSON array parses without error, then holds one entry per
	 * element, null elements included.
	 */
	private MoreInfo[] moreInfoArray = null;

	public NetResponse_GetMoreList() {
		super();

		cmdCode = INetInteraction.NET_CMD_GETMORELIST;
		hasResponseCode = false;
		moreInfoArray = null;
	}

	public int getMoreCount() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? 0 : moreInfoArray != null ? moreInfoArray.length
				: 0;
	}

	/**
	 * Gives null for a failed reply or an index outside 0..length-1; with three entries, both -1
	 * and 3 return null.
	 */
	public MoreInfo getMoreInfo(int index) {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null :
			(index >= 0) && (moreInfoArray != null) && (index < moreInfoArray.length) ? moreInfoArray[index]
				: null;
	}

	/**
	 * Returns the field itself, not a copy, so changes a caller makes are seen by later
	 * getMoreInfo calls.
	 */
	public MoreInfo[] getMoreInfoArray() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null : moreInfoArray;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String responseString = trimXml(totalString);

		// Clearing first means a reply that yields nothing never leaves entries from an earlier
		// call behind.
		reset();

		// With hasResponseCode false, as the constructor leaves it, success is set directly and no
		// code is read from the text.
		if (hasResponseCode) {
			if (!super.setTotalString(responseString))
				return false;
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;

		moreInfoArray = null;

		responseString = trimHeadTail(responseString);
		// A reply that trims to null or blank still counts as a success, with zero entries.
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
			moreInfoArray = new MoreInfo[num];

			for (int i = 0; i < num; i++) {
				moreInfoArray[i] = new MoreInfo();

				// A null element keeps its blank MoreInfo, so [null, {"dcName":"A"}] gives a count
				// of 2 with index 0 empty.
				if (jsonArray.isNull(i))
					continue;
				// getJSONObject throws JSONException for an element that is not an object, and the
				// catch below then drops the whole array.
				JSONObject jsonMoreInfo = jsonArray.getJSONObject(i);
				if (jsonMoreInfo == null)
					continue;

				if (jsonMoreInfo.has(STRING_NET_CMDKEY_NAME)
						&& !jsonMoreInfo.isNull(STRING_NET_CMDKEY_NAME))
					moreInfoArray[i].setName(jsonMoreInfo
							.getString(STRING_NET_CMDKEY_NAME));

				if (jsonMoreInfo.has(STRING_NET_CMDKEY_TYPE)
						&& !jsonMoreInfo.isNull(STRING_NET_CMDKEY_TYPE))
					moreInfoArray[i].setType(DataTypeHelper
							.stringToInt(jsonMoreInfo
									.getString(STRING_NET_CMDKEY_TYPE)));

				if (jsonMoreInfo.has(STRING_NET_CMDKEY_URL)
						&& !jsonMoreInfo.isNull(STRING_NET_CMDKEY_URL))
					moreInfoArray[i].setUrl(jsonMoreInfo
							.getString(STRING_NET_CMDKEY_URL));

				if (jsonMoreInfo.has(STRING_NET_CMDKEY_PIC)
						&& !jsonMoreInfo.isNull(STRING_NET_CMDKEY_PIC))
					moreInfoArray[i].setPic(jsonMoreInfo
							.getString(STRING_NET_CMDKEY_PIC));
			}
		} catch (JSONException e) {
			// responseCode stays success and true is still returned, so callers see an empty list
			// rather than a failure.
			moreInfoArray = null;
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void reset() {
		super.reset();

		moreInfoArray = null;
	}

}
