/*
 * Parses a list of news-flash summaries. setTotalString strips the XML wrapper, resets the array,
 * and turns a top-level JSON array into one NewsInfo per element, copying each present summary
 * field. The count, item and array getters give 0 or null unless responseCode is the success code.
 * The constructor clears hasResponseCode, so every reply is treated as success and goes straight
 * to parsing; no content field is read here.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取快报数据类
 */

public class NetResponse_GetDailyList extends NetResponse {
	// 构造函数
	public NetResponse_GetDailyList() {
		// 命令
		cmdCode = INetInteraction.NET_CMD_GETDAILYLIST;
		// 不包含命令码
		hasResponseCode = false;

		// 置空所有项
		dailyInfoArray = null;
	}

	// 取得快报总数
	public int getDailyCount() {
		// A failed code, an empty list and a list lost to a parse error all give 0.
		if (responseCode != NET_RESPONSECODE_SUCCESS || dailyInfoArray == null)
			return 0;
		else
			return dailyInfoArray.length;
	}

	// 取得指定索引的快报信息
	public NewsInfo getDailyInfo(int index) {
		// A negative or out-of-range index gives null; for a three-item list, indexes 0 to 2
		// return items and 3 returns null.
		if (responseCode != NET_RESPONSECODE_SUCCESS || index < 0
				|| dailyInfoArray == null || index >= dailyInfoArray.length)
			return null;
		else
			return dailyInfoArray[index];
	}

	// 取得快报信息数组的引用
	public NewsInfo[] getDailyInfoArray() {
		// 如果执行结果出错，返回null
		if (responseCode != NET_RESPONSECODE_SUCCESS)
			return null;
		else
			return dailyInfoArray;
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
		dailyInfoArray = null;
		totalString = trimHeadTail(totalString);
		// An empty body counts as success with no items.
		if (totalString == null || totalString.trim().equals(""))
			// 完成
			return true;
		totalString = totalString.trim();
		try {
			// The body must be a bare JSON array; an object at the top level throws and lands in
			// the catch below.
			JSONArray jsonArray = new JSONArray(totalString);
			if (jsonArray != null) {
				int jsonArrayLength = jsonArray.length();
				if (jsonArrayLength > 0) {
					int i;
					dailyInfoArray = new NewsInfo[jsonArrayLength];
					for (i = 0; i < jsonArrayLength; i++) {
						// Each slot gets a NewsInfo before the null checks, so the result has one
						// non-null entry per JSON element, possibly with no fields set.
						dailyInfoArray[i] = new NewsInfo();
						if (jsonArray.isNull(i)) {
							// 元素为空
							continue;
						}
						// Every key is optional and skipped when null. The id goes through
						// stringToLong, type and view count through stringToInt, and the text
						// fields are stored as received, without the URL or HTML decoding the
						// detail reply applies to content.
						JSONObject jsonDailyInfo = jsonArray
								.getJSONObject(i);
						if (jsonDailyInfo == null) {
							continue;
						}
						// id
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_ID)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_ID))
							dailyInfoArray[i]
									.setId(DataTypeHelper
											.stringToLong(jsonDailyInfo
													.getString(STRING_NET_CMDKEY_ID)));
						// type
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_TYPE)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_TYPE))
							dailyInfoArray[i].setType(DataTypeHelper
									.stringToInt(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_TYPE)));
						// typename
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_TYPENAME)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_TYPENAME))
							dailyInfoArray[i]
									.setTypeName(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_TYPENAME));
						// title
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_TITLE)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_TITLE))
							dailyInfoArray[i]
									.setTitle(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_TITLE));
						// digest
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_DIGEST)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_DIGEST))
							dailyInfoArray[i]
									.setDigest(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_DIGEST));
						// source
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_SOURCE)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_SOURCE))
							dailyInfoArray[i]
									.setSource(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_SOURCE));
						// pic
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_PIC)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_PIC))
							dailyInfoArray[i]
									.setPic(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_PIC));
						// video
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_VIDEO)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_VIDEO))
							dailyInfoArray[i]
									.setVideo(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_VIDEO));
						// time
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_TIME)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_TIME))
							dailyInfoArray[i]
									.setTime(jsonDailyInfo
											.getString(STRING_NET_CMDKEY_TIME));
						// see
						if (jsonDailyInfo.has(STRING_NET_CMDKEY_SEE)
								&& !jsonDailyInfo
										.isNull(STRING_NET_CMDKEY_SEE))
							dailyInfoArray[i]
									.setSee(DataTypeHelper
											.stringToInt(jsonDailyInfo
													.getString(STRING_NET_CMDKEY_SEE)));
					}

				}
			}
		} catch (JSONException e) {
			// A parse error drops all items parsed so far, yet the method still returns true with
			// the success code, so the caller sees an empty list rather than a failure.
			dailyInfoArray = null;
			e.printStackTrace();
		}
		return true;
	}

	// 重置
	public void reset() {
		// 父类方法
		super.reset();
		// The list is cleared after the base reset so a reused object does not show the previous
		// list.
		dailyInfoArray = null;
	}

	// 实际操作数据
	// 快报信息数组
	private NewsInfo[] dailyInfoArray = null;

	// 以json格式返回，字段定义如下
	private static final String STRING_NET_CMDKEY_ID = "dnIndex"; // 快报ID
	/**
	 * These are the keys of each list element. The id uses dnIndex here, as the board reply does,
	 * while the saved-item list uses dcID.
	 */
	private static final String STRING_NET_CMDKEY_TYPE = "dnType"; // 快报类型
	private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName"; // 类型名字
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle"; // 标题
	private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest"; // 摘要
	private static final String STRING_NET_CMDKEY_SOURCE = "dcSource"; // 来源
	private static final String STRING_NET_CMDKEY_PIC = "dcPic"; // 图片
	private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo"; // 视频
	private static final String STRING_NET_CMDKEY_TIME = "ddTime"; // 日期
	private static final String STRING_NET_CMDKEY_SEE = "dnSee"; // 浏览次数
}
