/*
 * Parses the service news list reply into an array of NewsInfo entries, one per JSON array
 * element, and serves it through count, index and whole-array getters. setTotalString strips the
 * wrapper, resets the previous result and assumes success because the command has no status code.
 * It then fills each entry from the element's keys. Unlike the single-item reply, list entries
 * also carry an index and a numeric type, and the content key is not read. Any JSON error discards
 * the whole array, so the getters then report zero entries.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetServiceList extends NetResponse {
	/**
	 * 资讯信息数组.可以为null
	 */
	private NewsInfo[] serviceInfoArray = null;
	
	/**
	 * 构造函数
	 */
	public NetResponse_GetServiceList() {
		cmdCode = INetInteraction.NET_CMD_GETSERVICELIST;//命令代码
		
		hasResponseCode = false;//没有状态码
		
		//资讯信息
		serviceInfoArray = null;
	}
	/**
	 * 返回服务信息的数量
	 * @return 服务信息的数量
	 */
	public int getServiceCount() {
		// A non-success status reports an empty list even if an array is still held.
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return 0;
		}
		
		if (serviceInfoArray != null) {
			return serviceInfoArray.length;
		} else {
			return 0;
		}
	}
	/**
	 * 返回下标为index的服务信息。当index小于0或者大于等于返回的服务信息的数量时，返回null
	 * @param index 服务信息的下标
	 * @return 下标为index的服务信息。
	 */
	public NewsInfo getServiceInfo(int index) {
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		}
		// For a two-entry list, indices 0 and 1 return entries and 2 returns null; when the array
		// is null, non-negative indices fall through to the null check below.
		if ((index < 0) || ((serviceInfoArray != null) && (index >= serviceInfoArray.length))) {
			return null;
		}
		
		if (serviceInfoArray != null) {
			return serviceInfoArray[index];
		} else {
			return null;
		}
	}
	/**
	 * 返回全部服务信息数组
	 * @return 全部服务信息数组
	 */
	public NewsInfo[] getServiceInfoArray() {
		// Returns the field itself, so changes the caller makes to the array show up in later
		// getServiceInfo results.
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		}
		return serviceInfoArray;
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
        	responseCode = NET_RESPONSECODE_SUCCESS;
        }
        
        
        //如果能够运行到这里，说明我们应该读取参数了。否则，应该在前面就返回了
        serviceInfoArray = null;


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
    					// A zero-length array leaves serviceInfoArray null rather than holding an
    					// empty array.
    					if (jsonArrayLength > 0) {
    						 serviceInfoArray = new NewsInfo[jsonArrayLength];
    						 for (int i=0;i<jsonArrayLength;i++) {
    							 // Filling the slot first keeps a JSON null element as an empty
    							 // NewsInfo, so index i here still matches element i from the
    							 // server.
    							 serviceInfoArray[i] = new NewsInfo();
    							 
    							 if (jsonArray.isNull(i)) {
   									continue;
   								 }
    							 
    							 // A non-object element makes getJSONObject throw, and the catch
    							 // below drops every entry, including ones already filled.
    							 JSONObject jsonServiceInfo = jsonArray.getJSONObject(i);
    							 if (jsonServiceInfo != null) {
    								 if (jsonServiceInfo.has(STRING_NET_CMDKEY_ID) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_ID))) {
    	    							 // The index arrives as text and is converted to long with
    	    							 // DataTypeHelper.stringToLong.
    	    							 serviceInfoArray[i].setId(DataTypeHelper.stringToLong(jsonServiceInfo.getString(STRING_NET_CMDKEY_ID)));
    	    						 }
    								 if (jsonServiceInfo.has(STRING_NET_CMDKEY_TYPE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TYPE))) {
    	    							 // dnType is converted to int through
    	    							 // DataTypeHelper.stringToInt; dnSee further down takes
    	    							 // the same path.
    	    							 serviceInfoArray[i].setType(DataTypeHelper.stringToInt(jsonServiceInfo.getString(STRING_NET_CMDKEY_TYPE)));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_TYPENAME) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TYPENAME))) {
    	    							 serviceInfoArray[i].setTypeName(jsonServiceInfo.getString(STRING_NET_CMDKEY_TYPENAME));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_TITLE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TITLE))) {
    	    							 serviceInfoArray[i].setTitle(jsonServiceInfo.getString(STRING_NET_CMDKEY_TITLE));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_DIGEST) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_DIGEST))) {
    	    							 serviceInfoArray[i].setDigest(jsonServiceInfo.getString(STRING_NET_CMDKEY_DIGEST));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_SOURCE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_SOURCE))) {
    	    							 serviceInfoArray[i].setSource(jsonServiceInfo.getString(STRING_NET_CMDKEY_SOURCE));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_PIC) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_PIC))) {
    	    							 serviceInfoArray[i].setPic(jsonServiceInfo.getString(STRING_NET_CMDKEY_PIC));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_VIDEO) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_VIDEO))) {
    	    							 serviceInfoArray[i].setVideo(jsonServiceInfo.getString(STRING_NET_CMDKEY_VIDEO));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_TIME) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TIME))) {
    	    							 serviceInfoArray[i].setTime(jsonServiceInfo.getString(STRING_NET_CMDKEY_TIME));
    	    						 }
    	    						 if (jsonServiceInfo.has(STRING_NET_CMDKEY_SEE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_SEE))) {
    	    							 serviceInfoArray[i].setSee(DataTypeHelper.stringToInt(jsonServiceInfo.getString(STRING_NET_CMDKEY_SEE)));
    	    						 }
    							 }
    						 }
    					}
    				}
    			} catch (JSONException e) {
    				// Resets to null so getServiceCount returns 0 instead of exposing a partly
    				// filled array.
    				serviceInfoArray = null;
    				//服务器返回的JSON格式不正确，打印出错误
    				e.printStackTrace();
    			}
    		}
        }
        
        // Returns true even after a JSON error; only a failed status parse in the branch above
        // yields false, and that branch is skipped while hasResponseCode is false.
        return true;
    }
	/*
	 * 将上一次命令响应信息设置成“未初始化”状态值
	 */
	@Override
	public void reset() {
		super.reset();
		
		serviceInfoArray = null;
	}
    /*
     * JSON格式参数中的key值
     */
	//返回的资讯信息列表数组中每项的字段（索引、类型、类型名称、标题、摘要、来源、图片、视频、时间、阅读等）
    private static final String STRING_NET_CMDKEY_ID = "dnIndex";
    private static final String STRING_NET_CMDKEY_TYPE = "dnType";
    private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName";
    private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
    private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest";
    private static final String STRING_NET_CMDKEY_SOURCE = "dcSource";
    private static final String STRING_NET_CMDKEY_PIC = "dcPic";
    private static final String STRING_NET_CMDKEY_CONTENT = "dcContent";//列表中不读取
    private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo";
    private static final String STRING_NET_CMDKEY_TIME = "ddTime";
    private static final String STRING_NET_CMDKEY_SEE = "dnSee";
}
