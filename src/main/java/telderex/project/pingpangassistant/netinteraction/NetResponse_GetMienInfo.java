/*
 * Parses a single mien item reply into one MienInfo holding a title and a picture, returned by
 * getMienInfo only when responseCode is success. setTotalString strips the XML wrapper and outer
 * brackets, resets the previous item, and assumes success when the reply has no response code. It
 * then parses the rest as one JSON object. reset and the parse share the mienInfo field.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.project.pingpangassistant.datadefines.MienInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetMienInfo extends NetResponse {
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	/**
	 * This single-item reply reads dcPic, while the list replies in this package read dc_ThPic.
	 */
	private static final String STRING_NET_CMDKEY_PIC = "dcPic";

	/**
	 * Null until an object parses; stays null for an empty body or a JSON error.
	 */
	private MienInfo mienInfo = null;
	
	public NetResponse_GetMienInfo() {
		this.cmdCode = INetInteraction.NET_CMD_GETMIENINFO;
		this.hasResponseCode = false;
		this.mienInfo = null;
	}
	
	public MienInfo getMienInfo() {
		return (this.responseCode != NET_RESPONSECODE_SUCCESS) ? null : this.mienInfo;
	}
	
	public boolean setTotalString(String totalString) {
		// The enclosing '[' and ']' are removed, so "[{...}]" parses as one object. Brackets inside
		// title or picture values stay.
		String cookedTotalString = trimBrackets(trimXml(totalString));

		reset();
		
		if (this.hasResponseCode) {
			if (!super.setTotalString(cookedTotalString)) {
				return false;
			}
			
			if (this.responseCode != NET_RESPONSECODE_SUCCESS) {
				return true;
			}
		}
		else {
			this.responseCode = NET_RESPONSECODE_SUCCESS;
		}
		
		this.mienInfo = null;
		
		cookedTotalString = trimHeadTail(cookedTotalString);
		
		if (cookedTotalString == null) {
			return true;
		}
		else {
			cookedTotalString = cookedTotalString.trim();
			if (cookedTotalString.equals("")) {
				return true;
			}
			else {
				try {
					JSONObject jsonMienInfo = new JSONObject(cookedTotalString);
					if (jsonMienInfo != null) {
						// Created as soon as the object parses, so an object lacking both keys
						// still yields a MienInfo with only default fields.
						this.mienInfo = new MienInfo();
						
						if (jsonMienInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonMienInfo.isNull(STRING_NET_CMDKEY_TITLE)) {
							this.mienInfo.setTitle(jsonMienInfo.getString(STRING_NET_CMDKEY_TITLE));
						}

						if (jsonMienInfo.has(STRING_NET_CMDKEY_PIC) && !jsonMienInfo.isNull(STRING_NET_CMDKEY_PIC)) {
							this.mienInfo.setPic(jsonMienInfo.getString(STRING_NET_CMDKEY_PIC));
						}
					}
				} catch (JSONException e) {
					// A parse failure leaves responseCode at success, so getMienInfo then returns
					// null rather than an item.
					this.mienInfo = null;

					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	public void reset() {
		super.reset();
		
		this.mienInfo = null;
	}
	
	private static String adjustImage(String src) {
		if (src == null) {
			return "";
		}
		else {
			return src.replace("<img", "<img width=\"100%\"");
		}
	}
}
