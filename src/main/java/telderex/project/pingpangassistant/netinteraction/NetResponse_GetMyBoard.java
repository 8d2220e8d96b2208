/*
 * Parses the reply to the my-board command into BoardInfo entries, one per element of a JSON
 * array. setTotalString trims the text, clears old results, sets success, then fills each entry
 * from the keys it finds. The content text is URL-decoded, while the audit state and reply count
 * are turned into ints. Readers use getBoardCount and getBoardInfo, which return 0 and null unless
 * responseCode is success.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.pingpangassistant.datadefines.BoardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetMyBoard extends NetResponse {
	/**
	 * Any of these keys that is absent or JSON null leaves the BoardInfo field at its default.
	 */
	private static final String STRING_NET_CMDKEY_CONTENT = "dcContent"; // 内容(urlencode)
	private static final String STRING_NET_CMDKEY_DATE = "ddDate"; // 日期
	private static final String STRING_NET_CMDKEY_AUDIT = "dnAudit"; // 审核状态
	private static final String STRING_NET_CMDKEY_COUNT = "dcCount"; // 回复条数

	/**
	 * Null before parsing, after reset, for an empty or blank reply, and after a JSON error.
	 */
	private BoardInfo[] boardInfoArray = null;

	public NetResponse_GetMyBoard() {
		super();

		cmdCode = INetInteraction.NET_CMD_GETMYBOARD;
		hasResponseCode = false;
		boardInfoArray = null;
	}

	public int getBoardCount() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? 0 : boardInfoArray != null ? boardInfoArray.length
				: 0;
	}

	/**
	 * An index out of range gives null instead of throwing; with two entries, index 2 returns
	 * null.
	 */
	public BoardInfo getBoardInfo(int index) {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null :
			(index >= 0) && (boardInfoArray != null) && (index < boardInfoArray.length) ? boardInfoArray[index]
				: null;
	}

	/**
	 * The internal array is returned directly, so a caller that changes it changes what later
	 * getters return.
	 */
	public BoardInfo[] getBoardInfoArray() {
		return responseCode != NET_RESPONSECODE_SUCCESS ? null : boardInfoArray;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String responseString = trimXml(totalString);

		// Parsing always starts from an empty result, so a failed or empty reply cannot expose
		// entries from the previous reply.
		reset();

		// The constructor sets hasResponseCode to false, so this branch marks success and goes
		// straight to the body.
		if (hasResponseCode) {
			if (!super.setTotalString(responseString))
				return false;
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;

		boardInfoArray = null;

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
			boardInfoArray = new BoardInfo[num];

			for (int i = 0; i < num; i++) {
				boardInfoArray[i] = new BoardInfo();

				// A null slot in the JSON array still counts: it keeps a blank BoardInfo and adds
				// one to getBoardCount.
				if (jsonArray.isNull(i))
					continue;
				JSONObject jsonBoardInfo = jsonArray.getJSONObject(i);
				if (jsonBoardInfo == null)
					continue;

				// Content arrives URL-encoded and is decoded here before it is stored; date is
				// kept as the raw string.
				if (jsonBoardInfo.has(STRING_NET_CMDKEY_CONTENT)
						&& !jsonBoardInfo.isNull(STRING_NET_CMDKEY_CONTENT))
					boardInfoArray[i].setContent(EncodeDecode
							.fromURLEncode(jsonBoardInfo
									.getString(STRING_NET_CMDKEY_CONTENT)));

				if (jsonBoardInfo.has(STRING_NET_CMDKEY_DATE)
						&& !jsonBoardInfo.isNull(STRING_NET_CMDKEY_DATE))
					boardInfoArray[i].setDate(jsonBoardInfo
							.getString(STRING_NET_CMDKEY_DATE));

				if (jsonBoardInfo.has(STRING_NET_CMDKEY_AUDIT)
						&& !jsonBoardInfo.isNull(STRING_NET_CMDKEY_AUDIT))
					boardInfoArray[i].setAudit(DataTypeHelper
							.stringToInt(jsonBoardInfo
									.getString(STRING_NET_CMDKEY_AUDIT)));

				if (jsonBoardInfo.has(STRING_NET_CMDKEY_COUNT)
						&& !jsonBoardInfo.isNull(STRING_NET_CMDKEY_COUNT))
					boardInfoArray[i].setCount(DataTypeHelper
							.stringToInt(jsonBoardInfo
									.getString(STRING_NET_CMDKEY_COUNT)));
			}
		} catch (JSONException e) {
			// Any JSONException, including a non-object element, empties the result even if
			// earlier elements parsed, while true is still returned.
			boardInfoArray = null;
			e.printStackTrace();
		}

		return true;

	}

	@Override
	public void reset() {
		super.reset();

		boardInfoArray = null;
	}

}
