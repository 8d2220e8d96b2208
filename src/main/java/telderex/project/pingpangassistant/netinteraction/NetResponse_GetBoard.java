/*
 * Parses one page of the message-board list. setTotalString strips the XML wrapper, resets the
 * held page numbers and entries, then reads PageIndex, PageCount and the data array into BoardInfo
 * objects. The getters report the state left by the last setTotalString call and answer 0 or null
 * unless responseCode is the success code. Since the constructor clears hasResponseCode, a reply
 * carries no result code and is treated as success before parsing.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.pingpangassistant.datadefines.BoardInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取留言板信息类
 */

public class NetResponse_GetBoard extends NetResponse {
	// 构造函数
	public NetResponse_GetBoard() {
		// 命令
		cmdCode = INetInteraction.NET_CMD_GETBOARD;
		// 不包含命令码
		hasResponseCode = false;

		// 置空所有项
		pageIndex = 0;
		pageCount = 0;
		boardInfoArray = null;
	}

	// 取得页索引
	public int getPageIndex() {
		return pageIndex;
	}

	// 取得页总数
	public int getPageCount() {
		return pageCount;
	}

	// 取得留言板总数
	public int getBoardCount() {
		// A failed reply and a successful one with no data array both give 0.
		if (responseCode != NET_RESPONSECODE_SUCCESS || boardInfoArray == null)
			return 0;
		else
			return boardInfoArray.length;
	}

	// 取得指定索引的留言板信息
	public BoardInfo getBoardInfo(int index) {
		// A negative or out-of-range index returns null rather than throwing; for example, index 5
		// on a five-entry page returns null.
		if (responseCode != NET_RESPONSECODE_SUCCESS || index < 0
				|| boardInfoArray == null || index >= boardInfoArray.length)
			return null;
		else
			return boardInfoArray[index];
	}

	// 取得留言板信息数组的引用
	public BoardInfo[] getBoardInfoArray() {
		// 如果执行结果出错，返回null
		if (responseCode != NET_RESPONSECODE_SUCCESS)
			return null;
		else
			return boardInfoArray;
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
				// 表示执行结果不为1
				return true;
		} else
			responseCode = NET_RESPONSECODE_SUCCESS;
		// json解析数据
		boardInfoArray = null;
		totalString = trimHeadTail(totalString);
		// An empty body after trimming still counts as success, with both page numbers 0 and no
		// entries.
		if (totalString == null || totalString.trim().equals(""))
			// 完成
			return true;
		totalString = totalString.trim();
		try {
			// The reply must be one JSON object. For the sample below, PageIndex 1 and PageCount 1
			// are read with getInt, and each of the five data items becomes one BoardInfo.
			JSONObject jsonTotal = new JSONObject(totalString);
			if (jsonTotal != null) {
				// "PageIndex"值
				if (jsonTotal.has(STRING_NET_CMDKEY_PAGEINDEX)
						&& !jsonTotal.isNull(STRING_NET_CMDKEY_PAGEINDEX))
					pageIndex = jsonTotal.getInt(STRING_NET_CMDKEY_PAGEINDEX);
				// "PageCount"值
				if (jsonTotal.has(STRING_NET_CMDKEY_PAGECOUNT)
						&& !jsonTotal.isNull(STRING_NET_CMDKEY_PAGECOUNT))
					pageCount = jsonTotal.getInt(STRING_NET_CMDKEY_PAGECOUNT);
				// "data"数据
				// 首先定位到"data"字段
				// 比如接收到的字符串为：
				// {"PageIndex":1,"PageCount":1,"data":[{
				// "dnIndex":145435,
				// "dcName":"4",
				// "dcContent":"123fwef",
				// "dcCount":5},{
				// "dnIndex":145435,
				// "dcName":"4",
				// "dcContent":"123fwef",
				// "dcCount":5},{
				// "dnIndex":145435,
				// "dcName":"4",
				// "dcContent":"123fwef",
				// "dcCount":5},{
				// "dnIndex":145435,
				// "dcName":"4",
				// "dcContent":"123fwef",
				// "dcCount":5},{
				// "dnIndex":145435,
				// "dcName":"4",
				// "dcContent":"123fwef",
				// "dcCount":5}]}
				if (jsonTotal.has(STRING_NET_CMDKEY_DATA)
						&& !jsonTotal.isNull(STRING_NET_CMDKEY_DATA)) {
					JSONArray jsonArray = jsonTotal
							.getJSONArray(STRING_NET_CMDKEY_DATA);
					if (jsonArray != null) {
						int jsonArrayLength = jsonArray.length();
						if (jsonArrayLength > 0) {
							int i;
							// The array is sized to the JSON array, and every slot gets a
							// BoardInfo before the null checks, so a null JSON element leaves an
							// empty BoardInfo rather than a null entry.
							boardInfoArray = new BoardInfo[jsonArrayLength];
							for (i = 0; i < jsonArrayLength; i++) {
								boardInfoArray[i] = new BoardInfo();
								if (jsonArray.isNull(i)) {
									// 元素为空
									continue;
								}
								// Each key is read only if it is present and not null. The id goes
								// through stringToLong and the reply count through stringToInt,
								// the content is URL-decoded with EncodeDecode, and the name is
								// stored as received.
								JSONObject jsonBoardInfo = jsonArray
										.getJSONObject(i);
								if (jsonBoardInfo == null) {
									continue;
								}
								// 留言板ID
								if (jsonBoardInfo.has(STRING_NET_CMDKEY_ID)
										&& !jsonBoardInfo
												.isNull(STRING_NET_CMDKEY_ID))
									boardInfoArray[i]
											.setId(DataTypeHelper
													.stringToLong(jsonBoardInfo
															.getString(STRING_NET_CMDKEY_ID)));
								// 名字
								if (jsonBoardInfo.has(STRING_NET_CMDKEY_NAME)
										&& !jsonBoardInfo
												.isNull(STRING_NET_CMDKEY_NAME))
									boardInfoArray[i]
											.setName(jsonBoardInfo
													.getString(STRING_NET_CMDKEY_NAME));
								// 内容
								if (jsonBoardInfo
										.has(STRING_NET_CMDKEY_CONTENT)
										&& !jsonBoardInfo
												.isNull(STRING_NET_CMDKEY_CONTENT))
									boardInfoArray[i]
											.setContent(EncodeDecode.fromURLEncode(jsonBoardInfo.getString(STRING_NET_CMDKEY_CONTENT)));
								// 回复数量
								if (jsonBoardInfo
										.has(STRING_NET_CMDKEY_COUNT)
										&& !jsonBoardInfo
										.isNull(STRING_NET_CMDKEY_COUNT))
									boardInfoArray[i]
											.setCount(DataTypeHelper.stringToInt(jsonBoardInfo
													.getString(STRING_NET_CMDKEY_COUNT)));
							}

						}
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON clears all parsed fields and counts as a failure, so callers do not
			// take it for an empty board.
			pageIndex = 0;
			pageCount = 0;
			boardInfoArray = null;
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
		// Page data is cleared after the base reset, so a reused object does not keep the previous
		// page when the next reply is empty or fails.
		pageIndex = 0;
		pageCount = 0;
		boardInfoArray = null;
	}

	// 页索引
	private int pageIndex = 0;
	// 页总数
	private int pageCount = 0;
	// 留言板信息数组
	private BoardInfo[] boardInfoArray = null;

	// 返回结果中的"data"为留言板信息信息列表
	// 以json格式返回，字段定义如下
	private static final String STRING_NET_CMDKEY_ID = "dnIndex"; // 标识
	private static final String STRING_NET_CMDKEY_NAME = "dcName"; // 留言板名字
	private static final String STRING_NET_CMDKEY_CONTENT = "dcContent"; // 内容
	private static final String STRING_NET_CMDKEY_COUNT = "dcCount"; // 回复数量

	// 返回结果在data字段之前还有：(页索引)和(页总数)，字段定义如下
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "PageIndex"; // 页索引
	private static final String STRING_NET_CMDKEY_PAGECOUNT = "PageCount"; // 页总数
	/**
	 * The data key holds the array of board entries, whose fields use the dn/dc keys above.
	 */
	private static final String STRING_NET_CMDKEY_DATA = "data";

}
