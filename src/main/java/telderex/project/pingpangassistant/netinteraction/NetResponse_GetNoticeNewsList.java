/*
 * Parses the server's notice-news list reply into an array of NoticeNewsInfo objects and exposes
 * it through count, index and whole-array getters. setTotalString first calls reset to drop the
 * previous reply. Because this command carries no status code, it then marks the response
 * successful and reads the body as a JSON array. Each getter checks responseCode first, so nothing
 * from an unsuccessful reply is returned. The array stays null when the body is empty, is an empty
 * array, or is malformed.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.NoticeNewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetNoticeNewsList extends NetResponse {
	/**
	 * 公告新闻信息数组.可以为null
	 */
	private NoticeNewsInfo[] noticeNewsInfoArray = null;
	
	/**
	 * 构造函数
	 */
	public NetResponse_GetNoticeNewsList() {
		cmdCode = INetInteraction.NET_CMD_GETNOTICENEWSLIST;//命令代码
		
		hasResponseCode = false;//没有状态码
		
		//公告新闻信息
		noticeNewsInfoArray = null;
	}
	/**
	 * 返回公告新闻信息的数量
	 * @return 公告新闻信息的数量
	 */
	public int getNoticeNewsCount() {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {//状态码不为1时
			return 0;
		}
		
		if (noticeNewsInfoArray != null) {
			return noticeNewsInfoArray.length;
		} else {
			return 0;
		}
	}
	/**
	 * 返回下标为index的公告新闻信息。当index小于0或者大于等于返回的公告新闻信息的数量时，返回null
	 * @param index 公告新闻信息的下标
	 * @return 下标为index的公告新闻信息。
	 */
	public NoticeNewsInfo getNoticeNewsInfo(int index) {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		}
		// With three items, index 3 or -1 returns null here; when the array is null, a
		// non-negative index passes this test and the null check below returns null instead.
		if ((index < 0) || ((noticeNewsInfoArray != null) && (index >= noticeNewsInfoArray.length))) {
			return null;
		}
		
		if (noticeNewsInfoArray != null) {
			return noticeNewsInfoArray[index];
		} else {
			return null;
		}
	}
	/**
	 * 返回全部公告新闻信息数组
	 * @return 全部公告新闻信息数组
	 */
	public NoticeNewsInfo[] getNoticeNewsInfoArray() {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		}
		return noticeNewsInfoArray;
	}
	
	/*
     *解析服务器返回的全部响应字符串
     *当设置状态码失败时，返回false；否则返回true
     */
	@Override
	public boolean setTotalString(String totalString) {
    	
        /*
         *从totalString中，获得全部的命令字符串
         */
        String totalString_Internal = trimXml(totalString);
        //将前一次响应信息设置成“未初始化”状态值
        reset();
        if (hasResponseCode) {
        	if (super.setTotalString(totalString_Internal) == false) {//设置状态码失败
                return false;
            }
            if (responseCode != NET_RESPONSECODE_SUCCESS) {//没有读取状态码的附加信息，只返回true
                return true;
            }	
        } else {
        	// With no status code in the reply, success is assumed so the getters above hand out
        	// the parsed data.
        	responseCode = NET_RESPONSECODE_SUCCESS;
        }
        
        
        //如果能够运行到这里，说明我们应该读取参数了。否则，应该在前面就返回了
        noticeNewsInfoArray = null;


        /*
         *获取参数对应的JSON格式的字符串
         */
        String totalJsonString = trimHeadTail(totalString_Internal);
        if (totalJsonString != null) {
    		totalJsonString = totalJsonString.trim();	
    		if (!totalJsonString.equals("")) {
    			try {
    				JSONArray jsonArray = new JSONArray(totalJsonString);
    				if (jsonArray != null) {
    					int jsonArrayLength = jsonArray.length();
    					// An empty JSON array "[]" leaves the field null, so getNoticeNewsCount
    					// reports 0 either way.
    					if (jsonArrayLength > 0) {
    						 noticeNewsInfoArray = new NoticeNewsInfo[jsonArrayLength];
    						 for (int i=0;i<jsonArrayLength;i++) {
    							 // A placeholder is stored before the null check so that a JSON
    							 // null element still yields an empty entry and indices stay
    							 // aligned with the server's array.
    							 noticeNewsInfoArray[i] = new NoticeNewsInfo();
    							 
    							 if (jsonArray.isNull(i)) {
   									continue;
   								 }
    							 
    							 // getJSONObject throws JSONException when an element is not an
    							 // object, which discards the whole array in the catch below, not
    							 // just that entry.
    							 JSONObject jsonNoticeNewsInfo = jsonArray.getJSONObject(i);
    							 if (jsonNoticeNewsInfo != null) {
    								 if (jsonNoticeNewsInfo.has(STRING_NET_CMDKEY_ID) && (!jsonNoticeNewsInfo.isNull(STRING_NET_CMDKEY_ID))) {
    	    							 // Keys that are missing or JSON null leave the matching
    	    							 // property at the NoticeNewsInfo default; the index
    	    							 // arrives as text and goes through
    	    							 // DataTypeHelper.stringToLong.
    	    							 noticeNewsInfoArray[i].setId(DataTypeHelper.stringToLong(jsonNoticeNewsInfo.getString(STRING_NET_CMDKEY_ID)));
    	    						 }
    	    						 if (jsonNoticeNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && (!jsonNoticeNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))) {
    	    							 noticeNewsInfoArray[i].setTypeName(jsonNoticeNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
    	    						 }
    	    						 if (jsonNoticeNewsInfo.has(STRING_NET_CMDKEY_TITLE) && (!jsonNoticeNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))) {
    	    							 noticeNewsInfoArray[i].setTitle(jsonNoticeNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
    	    						 }
    							 }
    						 }
    					}
    				}
    			} catch (JSONException e) {
    				noticeNewsInfoArray = null;
    				//服务器返回的JSON格式不正确，打印出错误
    				e.printStackTrace();
    			}
    		}
        }
        
        // Reports true even after a JSON error; a malformed body shows up only as an empty list
        // through the getters.
        return true;
    }
	/*
	 * 将上一次命令响应信息设置成“未初始化”状态值
	 */
	@Override
	public void reset() {
		super.reset();
		
		noticeNewsInfoArray = null;
	}
    /*
     * JSON格式参数中的key值
     */
    //返回的公告新闻列表数组中每项的字段（索引、类型名称、标题）
    private static final String STRING_NET_CMDKEY_ID = "dnIndex";
    private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName";
    private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
}
