/*
 * Parses the reply carrying a single news item into one NewsInfo object. setTotalString strips the
 * wrapper with trimXml and the outer brackets, then calls reset. Because the reply has no status
 * code, it treats it as successful, reads the body as one JSON object, and copies each present,
 * non-null key into a fresh NewsInfo. The content field is decoded and has its image tags
 * rewritten before being stored. getServiceInfo returns the object only while responseCode equals
 * the success code. It returns null after reset, after an empty body or after malformed JSON.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  读取一个资讯信息的网络交互指令
 */
public class NetResponse_GetServiceInfo extends NetResponse {
	/**
	 * 资讯信息.可以为null
	 */
	private NewsInfo serviceInfo = null;
	
	/**
	 * 构造函数
	 */
	public NetResponse_GetServiceInfo() {
		cmdCode = INetInteraction.NET_CMD_GETSERVICEINFO;//命令代码
		
		hasResponseCode = false;//没有状态码
		
		//资讯信息
		serviceInfo = null;
	}
	/**
	 * 返回资讯信息。如果没有，返回null
	 * @return 资讯信息。
	 */
	public NewsInfo getServiceInfo() {
		// A non-success status hides any parsed item from callers.
		if (responseCode != NET_RESPONSECODE_SUCCESS) {
			return null;
		} else {
			return serviceInfo;
		}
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
    	// Removing the enclosing brackets lets a body like [{...}] be parsed as a single object.
    	totalString_Internal = trimBrackets(totalString_Internal);
    	
    	
        /*
         *从totalString中，获得全部的命令字符串
         */
        
        //将前一次响应信息设置成“未初始化”状态值
        reset();
        // reset runs after the string trimming but before parsing, so the previous item is cleared
        // even when the new body turns out empty.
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
        serviceInfo = null;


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
    				JSONObject jsonServiceInfo = new JSONObject(totalJsonString);
    				if (jsonServiceInfo != null) {
    					serviceInfo = new NewsInfo();

    					// Each key is copied only when present and not JSON null, so absent fields
    					// keep whatever default NewsInfo gives them.
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_TYPENAME) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TYPENAME))) {
    						serviceInfo.setTypeName(jsonServiceInfo.getString(STRING_NET_CMDKEY_TYPENAME));
    					}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_TITLE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TITLE))) {
    						serviceInfo.setTitle(jsonServiceInfo.getString(STRING_NET_CMDKEY_TITLE));
						}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_DIGEST) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_DIGEST))) {
    						serviceInfo.setDigest(jsonServiceInfo.getString(STRING_NET_CMDKEY_DIGEST));
						}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_SOURCE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_SOURCE))) {
    						serviceInfo.setSource(jsonServiceInfo.getString(STRING_NET_CMDKEY_SOURCE));
						}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_PIC) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_PIC))) {
    						serviceInfo.setPic(jsonServiceInfo.getString(STRING_NET_CMDKEY_PIC));
						}

    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_CONTENT) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_CONTENT))) {
    						// Content goes through three steps in order: URL-decode, then
    						// htmlDecode, then adjustImage on that result. adjustImage matches the
    						// literal text "<img".
    						String contentEncoded = jsonServiceInfo.getString(STRING_NET_CMDKEY_CONTENT);
    						String contentDecoded = EncodeDecode.fromURLEncode(contentEncoded);
    						String contentHTML = EncodeDecode.htmlDecode(contentDecoded);
    						String contentAdjustedImage = adjustImage(contentHTML);
    						serviceInfo.setContent(contentAdjustedImage);
						}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_VIDEO) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_VIDEO))) {
    						serviceInfo.setVideo(jsonServiceInfo.getString(STRING_NET_CMDKEY_VIDEO));
						}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_TIME) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_TIME))) {
    						serviceInfo.setTime(jsonServiceInfo.getString(STRING_NET_CMDKEY_TIME));
						}
    					if (jsonServiceInfo.has(STRING_NET_CMDKEY_SEE) && (!jsonServiceInfo.isNull(STRING_NET_CMDKEY_SEE))) {
    						// The view count arrives as text and is converted with
    						// DataTypeHelper.stringToInt before storing.
    						serviceInfo.setSee(DataTypeHelper.stringToInt(jsonServiceInfo.getString(STRING_NET_CMDKEY_SEE)));
						}
    				}
    			} catch (JSONException e) {
    				// Drops the partly filled object so callers never see a half-parsed item.
    				serviceInfo = null;
    				//服务器返回的JSON格式不正确，打印出错误
    				e.printStackTrace();
    			}
    		}
        }
        
        // Returns true even on malformed JSON; the failure is visible only as a null
        // getServiceInfo result.
        return true;
    }
	/*
	 * 将上一次命令响应信息设置成“未初始化”状态值
	 */
	@Override
	public void reset() {
		super.reset();
		
		serviceInfo = null;
	}
    /*
     * JSON格式参数中的key值
     */
    private static final String STRING_NET_CMDKEY_TYPENAME = "dcTypeName";
    private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
    private static final String STRING_NET_CMDKEY_DIGEST = "dcDigest";
    private static final String STRING_NET_CMDKEY_SOURCE = "dcSource";
    private static final String STRING_NET_CMDKEY_PIC = "dcPic";
    private static final String STRING_NET_CMDKEY_CONTENT = "dcContent";
    private static final String STRING_NET_CMDKEY_VIDEO = "dcVideo";
    private static final String STRING_NET_CMDKEY_TIME = "ddTime";
    private static final String STRING_NET_CMDKEY_SEE = "dnSee";
    
    /**
     * 调整图片，以便在手机中显示不至于超过手机宽度
     * @param src 源字符串
     * @return 调整后的字符串。src为null时，返回空字符串""
     */
    private static String adjustImage(String src) {
    	// Starting from "" makes a null input yield an empty string instead of null.
    	String result = "";
    	
    	if (src != null) {
			// Every occurrence is rewritten and the match is case-sensitive: <img src=a><img
			// src=b> becomes <img width="100%" src=a><img width="100%" src=b>, while <IMG is left
			// alone.
			result = src.replace("<img", "<img width=\"100%\"");
		}
    	
    	return result;
    }
}
