/*
 * Parses the detail of one news-flash item into a NewsInfo. setTotalString removes the XML wrapper
 * and the outer brackets, resets the held item, then copies each present key into a new NewsInfo.
 * The content field gets extra processing: it is URL-decoded, HTML-decoded and then widened so
 * images fill the view. getDailyInfo returns the item only while responseCode is the success code,
 * which the cleared hasResponseCode from the constructor makes the normal case.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取快报数据类
 * 获取一条快报的详细信息
 */

public class NetResponse_GetDailyInfo extends NetResponse {
	// 构造函数
	public NetResponse_GetDailyInfo() {
		// 命令
		cmdCode = INetInteraction.NET_CMD_GETDAILYINFO;
		// 不包含命令码
		hasResponseCode = false;

		// 置空所有项
		dailyInfo = null;
	}

	// 取得快报信息(信息详情)
	public NewsInfo getDailyInfo() {
		// Returns null both for a failed code and when parsing produced no item.
		if (responseCode != NET_RESPONSECODE_SUCCESS)
			return null;
		return dailyInfo;
	}

	// 设置字符串
	public boolean setTotalString(String totalString) {
		// 去除前后的XML头和尾
		totalString = trimBrackets(trimXml(totalString)); // 本接口返回的数据外层有"[]",需要在解析前去除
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
		dailyInfo = null;
		// The enclosing '[' and ']' were removed above, so a one-element array reply parses as one
		// object.
		totalString = trimHeadTail(totalString);
		// An empty body still returns true and leaves dailyInfo null.
		if (totalString == null || totalString.trim().equals(""))
			// 完成
			return true;
		totalString = totalString.trim();
		try {
			// The body must be a single JSON object. The NewsInfo is created before any key is
			// read, so a reply with none of the keys still yields an empty item rather than null.
			JSONObject jsonDailyInfo = new JSONObject(totalString);
			if (jsonDailyInfo != null) {
				// Content is decoded in this order: URL decoding, then HTML entity decoding, then
				// adjustImage. The view count goes through stringToInt, and the other fields are
				// stored as received.
				dailyInfo = new NewsInfo();
				// typename
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_TYPENAME)
						&& !jsonDailyInfo
								.isNull(STRING_NET_CMDKEY_TYPENAME))
					dailyInfo.setTypeName(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_TYPENAME));
				// title
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_TITLE)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_TITLE))
					dailyInfo.setTitle(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_TITLE));
				// digest
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_DIGEST)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_DIGEST))
					dailyInfo.setDigest(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_DIGEST));
				// source
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_SOURCE)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_SOURCE))
					dailyInfo.setSource(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_SOURCE));
				// pic
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_PIC)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_PIC))
					dailyInfo.setPic(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_PIC));
				// content
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_CONTENT)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_CONTENT))
					dailyInfo
							.setContent(adjustImage(EncodeDecode
									.htmlDecode(EncodeDecode
											.fromURLEncode(jsonDailyInfo
													.getString(STRING_NET_CMDKEY_CONTENT)))));
				// video
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_VIDEO)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_VIDEO))
					dailyInfo.setVideo(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_VIDEO));
				// time
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_TIME)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_TIME))
					dailyInfo.setTime(jsonDailyInfo
							.getString(STRING_NET_CMDKEY_TIME));
				// see
				if (jsonDailyInfo.has(STRING_NET_CMDKEY_SEE)
						&& !jsonDailyInfo.isNull(STRING_NET_CMDKEY_SEE))
					dailyInfo
							.setSee(DataTypeHelper.stringToInt(jsonDailyInfo
									.getString(STRING_NET_CMDKEY_SEE)));
			}
		} catch (JSONException e) {
			// A parse error discards any partly filled item, but the method still returns true
			// with the success code set. Callers see it only as a null from getDailyInfo.
			dailyInfo = null;
			e.printStackTrace();
		}
		return true;
	}

	// 重置
	public void reset() {
		// 父类方法
		super.reset();
		dailyInfo = null;
	}

	// 调整内容中的图片显示大小
	private static String adjustImage(String src) {
		// A null input gives an empty string. Each lowercase "<img" gains a width attribute, so
		// "<img src=a>" becomes "<img width="100%" src=a>", while an uppercase "<IMG" is left as
		// is.
		if (src == null)
			return "";
		else
			return src.replace("<img", "<img width=\"100%\"");
	}

	// 实际操作数据
	// 快报信息
	private NewsInfo dailyInfo = null;

	// 以json格式返回，字段定义如下
	private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName"; // 类型名字
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle"; // 标题
	private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest"; // 摘要
	private static final String STRING_NET_CMDKEY_SOURCE = "dcSource"; // 来源
	private static final String STRING_NET_CMDKEY_PIC = "dcPic"; // 图片
	private static final String STRING_NET_CMDKEY_CONTENT = "dcContent"; // 内容
	private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo"; // 视频
	private static final String STRING_NET_CMDKEY_TIME = "ddTime"; // 日期
	private static final String STRING_NET_CMDKEY_SEE = "dnSee"; // 浏览次数
}
