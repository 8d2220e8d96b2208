/*
 * Parses the user's saved-item list. setTotalString strips the XML wrapper, resets the array, and
 * turns a top-level JSON array into CollectInfo objects, one per element. The count, item and
 * array getters answer 0 or null unless responseCode is the success code. The constructor clears
 * hasResponseCode, so a reply is taken as success and goes straight to JSON parsing.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.CollectInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏信息列表
 */

public class NetResponse_GetCollectNews extends NetResponse {
	// 构造函数
	public NetResponse_GetCollectNews() {
		// 命令
		cmdCode = INetInteraction.NET_CMD_GETCOLLECTNEWS;
		// 不包含命令码
		hasResponseCode = false;

		// 置空所有项
		collectInfoArray = null;
	}

	// 取得收藏总数
	public int getCollectCount() {
		// A failed reply and a successful one with no items both give 0.
		if (responseCode != NET_RESPONSECODE_SUCCESS || collectInfoArray == null)
			return 0;
		else
			return collectInfoArray.length;
	}

	// 取得指定索引的收藏信息
	public CollectInfo getCollectInfo(int index) {
		// A negative or too-large index gives null instead of an exception.
		if (responseCode != NET_RESPONSECODE_SUCCESS || index < 0
				|| collectInfoArray == null
				|| index >= collectInfoArray.length)
			return null;
		else
			return collectInfoArray[index];
	}

	// 取得收藏信息数组的引用
	public CollectInfo[] getCollectInfoArray() {
		// 如果执行结果出错，返回null
		if (responseCode != NET_RESPONSECODE_SUCCESS)
			return null;
		else
			return collectInfoArray;
	}

	// 设置字符串
	public boolean setTotalString(String totalString) {
		// 去除前后的XML头和尾
		totalString = trimXml(totalString);
		// 重置该对象为初始状态
		reset();
		//
		if (hasResponseCode) {
			if (!super.setTotalString(totalString))
				// 解析错误
				return false;
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				// 表示执行结果不为1(成功)
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;
		// json解析数据
		collectInfoArray = null;
		totalString = trimHeadTail(totalString);
		// An empty body is a successful empty list, so getCollectCount returns 0 and
		// getCollectInfoArray returns null.
		if (totalString == null || totalString.trim().equals(""))
			// 完成
			return true;
		totalString = totalString.trim();
		try {
			// Unlike the board reply, the body here is a bare JSON array, not an object with a
			// data key.
			JSONArray jsonArray = new JSONArray(totalString);
			if (jsonArray != null) {
				int jsonArrayLength = jsonArray.length();
				if (jsonArrayLength > 0) {
					int i;
					collectInfoArray = new CollectInfo[jsonArrayLength];
					for (i = 0; i < jsonArrayLength; i++) {
						// Each slot is filled before the null checks, so the array has no null
						// entries and its length equals the JSON array's.
						collectInfoArray[i] = new CollectInfo();
						if (jsonArray.isNull(i)) {
							// 元素为空
							continue;
						}
						// Id and type are read as strings and converted with DataTypeHelper; title
						// and date are stored as received. A missing key leaves that field as the
						// new CollectInfo has it.
						JSONObject jsonCollectInfo = jsonArray
								.getJSONObject(i);
						if (jsonCollectInfo == null) {
							continue;
						}
						// 新闻ID
						if (jsonCollectInfo.has(STRING_NET_CMDKEY_ID)
								&& !jsonCollectInfo
										.isNull(STRING_NET_CMDKEY_ID))
							collectInfoArray[i]
									.setId(DataTypeHelper
											.stringToLong(jsonCollectInfo
													.getString(STRING_NET_CMDKEY_ID)));
						// 标题
						if (jsonCollectInfo.has(STRING_NET_CMDKEY_TITLE)
								&& !jsonCollectInfo
										.isNull(STRING_NET_CMDKEY_TITLE))
							collectInfoArray[i]
									.setTitle(jsonCollectInfo
											.getString(STRING_NET_CMDKEY_TITLE));
						// 日期
						if (jsonCollectInfo.has(STRING_NET_CMDKEY_DATE)
								&& !jsonCollectInfo
										.isNull(STRING_NET_CMDKEY_DATE))
							collectInfoArray[i].setDate(jsonCollectInfo
									.getString(STRING_NET_CMDKEY_DATE));
						// 类型
						if (jsonCollectInfo.has(STRING_NET_CMDKEY_TYPE)
								&& !jsonCollectInfo
										.isNull(STRING_NET_CMDKEY_TYPE))
							collectInfoArray[i].setType(DataTypeHelper.stringToInt(jsonCollectInfo
									.getString(STRING_NET_CMDKEY_TYPE)));

					}

				}
			}
		} catch (JSONException e) {
			// Any parse error drops the whole list and counts as a failure.
			collectInfoArray = null;
			responseCode = NET_RESPONSECODE_FAILED;
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 重置
	public void reset() {
		// 父类方法
		super.reset();
		// The list is cleared after the base reset so an old list does not carry over into the
		// next reply.
		collectInfoArray = null;
	}

	// 收藏信息数组
	private CollectInfo[] collectInfoArray = null;

	// 返回结果为收藏信息列表
	// 以json格式返回，字段定义如下
	private static final String STRING_NET_CMDKEY_ID = "dcID"; // 标识
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle"; // 标题
	private static final String STRING_NET_CMDKEY_DATE = "ddDate"; // 日期
	private static final String STRING_NET_CMDKEY_TYPE = "dnType"; // 类型

}
