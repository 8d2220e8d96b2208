/*
 * Parses the headline news reply into an array of TopNewsInfo, each with index, type, type name,
 * title and video. setTotalString strips the wrapper, calls reset and assumes success because no
 * status code is sent. It then walks the JSON array and creates one entry per element. The getters
 * depend on responseCode and the array: when the status is not success or no array was parsed, the
 * count getter gives 0 and the index and array getters give null.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.TopNewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetTopNews extends NetResponse {
	/**
	 * 头条新闻信息数组.可以为null
	 */
	private TopNewsInfo[] topNewsInfoArray = null;
	
	/**
	 * 构造函数
	 */
	public NetResponse_GetTopNews() {
		cmdCode = INetInteraction.NET_CMD_GETTOPNEWS;//命令代码
		
		hasResponseCode = false;//没有状态码
		
		//头条新闻信息
		topNewsInfoArray = null;
	}
	/**
	 * 返回头条新闻信息的数量
	 * @return 头条新闻信息的数量
	 */
	public int getTopNewsCount() {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return 0;
		}
		
		if (topNewsInfoArray != null) {
			return topNewsInfoArray.length;
		} else {
			return 0;
		}
	}
	/**
	 * 返回下标为index的头条新闻信息。当index小于0或者大于等于返回的头条新闻信息的数量时，返回null
	 * @param index 头条新闻信息的下标
	 * @return 下标为index的头条新闻信息。
	 */
	public TopNewsInfo getTopNewsInfo(int index) {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		}
		// For index 5 on a five-entry list this returns null; valid indices run from 0 to length
		// minus 1.
		if ((index < 0) || ((topNewsInfoArray != null) && (index >= topNewsInfoArray.length))) {
			return null;
		}
		
		if (topNewsInfoArray != null) {
			return topNewsInfoArray[index];
		} else {
			return null;
		}
	}
	/**
	 * 返回全部头条新闻信息数组
	 * @return 全部头条新闻信息数组
	 */
	public TopNewsInfo[] getTopNewsInfoArray() {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		}
		return topNewsInfoArray;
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
        // Reset has already run, so headlines from the previous reply never survive a new call
        // whatever this branch decides.
        if (hasResponseCode) {
        	if (super.setTotalString(totalString_Internal) == false) {//设置状态码失败
                return false;
            }
            if (responseCode != NET_RESPONSECODE_SUCCESS) {//没有读取状态码的附加信息，只返回true
                return true;
            }	
        } else {
        	responseCode = NET_RESPONSECODE_SUCCESS;
        }
        
        
        //如果能够运行到这里，说明我们应该读取参数了。否则，应该在前面就返回了
        topNewsInfoArray = null;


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
    					// "[]" leaves the array null, which the getters treat like no data.
    					if (jsonArrayLength > 0) {
    						 topNewsInfoArray = new TopNewsInfo[jsonArrayLength];
    						 for (int i=0;i<jsonArrayLength;i++) {
    							 // An empty TopNewsInfo is stored even for JSON null elements so
    							 // positions match the server's list.
    							 topNewsInfoArray[i] = new TopNewsInfo();
    							 
    							 if (jsonArray.isNull(i)) {
   									continue;
   								 }
    							 
    							 // If any element is not a JSON object, getJSONObject throws and
    							 // the catch drops the whole list.
    							 JSONObject jsonTopNewsInfo = jsonArray.getJSONObject(i);
    							 if (jsonTopNewsInfo != null) {
    								 if (jsonTopNewsInfo.has(STRING_NET_CMDKEY_ID) && (!jsonTopNewsInfo.isNull(STRING_NET_CMDKEY_ID))) {
    									 // Missing or null keys are skipped, leaving those
    									 // TopNewsInfo fields at their defaults; id and type go
    									 // through DataTypeHelper string-to-number conversion.
    									 topNewsInfoArray[i].setId(DataTypeHelper.stringToLong(jsonTopNewsInfo.getString(STRING_NET_CMDKEY_ID)));
    	    						 }
    	    						 if (jsonTopNewsInfo.has(STRING_NET_CMDKEY_TYPE) && (!jsonTopNewsInfo.isNull(STRING_NET_CMDKEY_TYPE))) {
    	    							 topNewsInfoArray[i].setType(DataTypeHelper.stringToInt(jsonTopNewsInfo.getString(STRING_NET_CMDKEY_TYPE)));
    	    						 }
    	    						 if (jsonTopNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && (!jsonTopNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME))) {
    	    							 topNewsInfoArray[i].setTypeName(jsonTopNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
    	    						 }
    	    						 if (jsonTopNewsInfo.has(STRING_NET_CMDKEY_TITLE) && (!jsonTopNewsInfo.isNull(STRING_NET_CMDKEY_TITLE))) {
    	    							 topNewsInfoArray[i].setTitle(jsonTopNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
    	    						 }
    	    						 if (jsonTopNewsInfo.has(STRING_NET_CMDKEY_VIDEO) && (!jsonTopNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO))) {
    	    							 topNewsInfoArray[i].setVideo(jsonTopNewsInfo.getString(STRING_NET_CMDKEY_VIDEO));
    	    						 }
    							 }
    						 }
    					}
    				}
    			} catch (JSONException e) {
    				// Discards entries already filled from earlier elements.
    				topNewsInfoArray = null;
    				//服务器返回的JSON格式不正确，打印出错误
    				e.printStackTrace();
    			}
    		}
        }
        
        // A parse failure still returns true; callers detect it through getTopNewsCount returning
        // 0.
        return true;
    }
	/*
	 * 将上一次命令响应信息设置成“未初始化”状态值
	 */
	@Override
	public void reset() {
		super.reset();
		
		topNewsInfoArray = null;
	}
    /*
     * JSON格式参数中的key值
     */
	//返回的头条新闻信息列表数组中每项的字段（索引、类型、类型名称、标题、视频）
    private static final String STRING_NET_CMDKEY_ID = "dnIndex";
    private static final String STRING_NET_CMDKEY_TYPE = "dnType";
    private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName";
    private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
    private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo";
}
