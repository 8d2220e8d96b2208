/*
 * Parses the version-check reply into three strings: version name, download link and remark.
 * setTotalString strips the wrapper and outer brackets, calls reset, assumes success because no
 * status code is sent, and reads one JSON object. The fields are never null: they start as "", are
 * set back to "" by reset and on a JSON error, and change only when a key is present and not JSON
 * null. The getters return the fields directly without checking responseCode.
 */
package telderex.project.pingpangassistant.netinteraction;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetVersions extends NetResponse {
	//版本号
	private String version = "";
	//升级链接
	private String url = "";
	//版本说明
	private String remark = "";
	
	/**
	 * 构造函数
	 */
	public NetResponse_GetVersions() {
		cmdCode = INetInteraction.NET_CMD_GETVERSIONS;//命令代码
		
		hasResponseCode = false;//没有状态码
		
		//版本号
		version = "";
		//升级链接
		url = "";
		//版本说明
		remark = "";
	}
	/**
	 * 返回版本号。如果没有，返回空字符串""
	 * @return 版本号。
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * 返回升级链接。如果没有，返回空字符串""
	 * @return 升级链接。
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * 返回版本说明。如果没有，返回空字符串""
	 * @return 版本说明
	 */
	public String getRemark() {
		return remark;
	}
	
	/*
     *解析服务器返回的全部响应字符串
     *当设置状态码失败时，返回false；否则返回true
     */
	@Override
	public boolean setTotalString(String totalString) {
		/*
		 * 去掉外层的[和]
		 */
    	String totalString_Internal = trimXml(totalString);
    	// The enclosing brackets are stripped so that a single-element array body is parsed as one
    	// object.
    	totalString_Internal = trimBrackets(totalString_Internal);
    	
    	
        /*
         *从totalString中，获得全部的命令字符串
         */
        
        //将前一次响应信息设置成“未初始化”状态值
        reset();
        // reset has already cleared the fields, so a reply without a given key reports "" for it
        // rather than the previous value.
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


        /*
         *获取参数对应的JSON格式的字符串
         */
        String totalJsonString = trimHeadTail(totalString_Internal);
        if (totalJsonString != null) {
    		totalJsonString = totalJsonString.trim();	
    		if (!totalJsonString.equals("")) {
    			try {
    				/*
    				 * 获取参数对应的JSON对象
    				 */
    				JSONObject jsonVersionInfo = new JSONObject(totalJsonString);
    				if (jsonVersionInfo != null) {
    					//dcVName: 版本号
    					if (jsonVersionInfo.has(STRING_NET_CMDKEY_VERSION) && (!jsonVersionInfo.isNull(STRING_NET_CMDKEY_VERSION))) {
    						version = jsonVersionInfo.getString(STRING_NET_CMDKEY_VERSION);
    					}
    					//dcPath: 版本链接
						if (jsonVersionInfo.has(STRING_NET_CMDKEY_URL) && (!jsonVersionInfo.isNull(STRING_NET_CMDKEY_URL))) {
							url = jsonVersionInfo.getString(STRING_NET_CMDKEY_URL);
						}
						//dcRemark: 版本说明
						if (jsonVersionInfo.has(STRING_NET_CMDKEY_REMARK) && (!jsonVersionInfo.isNull(STRING_NET_CMDKEY_REMARK))) {
							remark = jsonVersionInfo.getString(STRING_NET_CMDKEY_REMARK);
						}
    				}
    			} catch (JSONException e) {
    				// All three are cleared together so a failed parse never mixes values from
    				// different replies.
    				version = "";
    				url = "";
    				remark = "";
    				//服务器返回的JSON格式不正确，打印出错误
    				e.printStackTrace();
    			}
    		}
        }
        
        return true;
    }
	/*
	 * 将上一次命令响应信息设置成“未初始化”状态值
	 */
	@Override
	public void reset() {
		super.reset();
		
		version = "";
		url = "";
		remark = "";
	}
    /*
     * JSON格式参数中的key值
     */
	//返回的升级信息（版本号、链接、说明）
    private static final String STRING_NET_CMDKEY_VERSION = "dcVName";//版本号
    private static final String STRING_NET_CMDKEY_URL = "dcPath";//版本链接
    private static final String STRING_NET_CMDKEY_REMARK = "dcRemark";//版本说明
}
