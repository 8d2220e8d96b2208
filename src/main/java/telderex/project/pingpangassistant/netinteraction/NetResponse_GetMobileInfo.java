/*
 * Parses the detail reply for one news item into a NewsInfo, read through getMobileInfo only when
 * responseCode is success. setTotalString strips the XML wrapper and outer brackets, resets, and
 * assumes success when the reply carries no response code. It then parses the rest as one JSON
 * object, copying each of the nine keys that is present and not null. Only the content field is
 * transformed: it is URL-decoded, HTML-decoded and then given a full-width attribute on its image
 * tags.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.encodedecode.EncodeDecode;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetMobileInfo extends NetResponse {
	/**
	 * No id or type key is read here, unlike the list reply, so those NewsInfo fields keep their
	 * defaults.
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
	 * Null until an object parses; reset and JSON errors return it to null.
	 */
	private NewsInfo newsInfo = null;
	
	public NetResponse_GetMobileInfo() {
		this.cmdCode = INetInteraction.NET_CMD_GETMOBILEINFO;
		this.hasResponseCode = false;
		this.newsInfo = null;
	}
	
	public NewsInfo getMobileInfo() {
		return (this.responseCode != NET_RESPONSECODE_SUCCESS) ? null : this.newsInfo;
	}
	
	public boolean setTotalString(String totalString) {
		// The enclosing '[' and ']' are dropped before parsing. Those inside field values stay.
		String cookedTotalString = trimBrackets(trimXml(totalString));

		// Runs before any early return below, so the previous item never survives a new reply.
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
		
		this.newsInfo = null;
		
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
					JSONObject jsonNewsInfo = new JSONObject(cookedTotalString);
					if (jsonNewsInfo != null) {
						// Created as soon as the object parses, so a reply with none of the keys
						// still returns an empty NewsInfo.
						this.newsInfo = new NewsInfo();

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME)) {
							this.newsInfo.setTypeName(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TITLE)) {
							this.newsInfo.setTitle(jsonNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_DIGEST) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_DIGEST)) {
							this.newsInfo.setDigest(jsonNewsInfo.getString(STRING_NET_CMDKEY_DIGEST));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_SOURCE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SOURCE)) {
							this.newsInfo.setSource(jsonNewsInfo.getString(STRING_NET_CMDKEY_SOURCE));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_PIC) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_PIC)) {
							this.newsInfo.setPic(jsonNewsInfo.getString(STRING_NET_CMDKEY_PIC));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_CONTENT) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_CONTENT)) {
							// The order is URL-decode, then htmlDecode, then adjustImage.
							// adjustImage matches the literal "<img", so changing the order
							// changes which tags it sees.
							this.newsInfo.setContent(adjustImage(EncodeDecode.htmlDecode(EncodeDecode.fromURLEncode(jsonNewsInfo.getString(STRING_NET_CMDKEY_CONTENT)))));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_VIDEO) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO)) {
							this.newsInfo.setVideo(jsonNewsInfo.getString(STRING_NET_CMDKEY_VIDEO));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_TIME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TIME)) {
							this.newsInfo.setTime(jsonNewsInfo.getString(STRING_NET_CMDKEY_TIME));
						}

						if (jsonNewsInfo.has(STRING_NET_CMDKEY_SEE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SEE)) {
							// The view count is read as a string and converted with stringToInt.
							this.newsInfo.setSee(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_SEE)));
						}
					}
				} catch (JSONException e) {
					// On a parse error responseCode remains success, so getMobileInfo returns null
					// and the method still returns true.
					this.newsInfo = null;

					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	public void reset() {
		super.reset();
		
		this.newsInfo = null;
	}
	
	/**
	 * Inserts the width attribute after every literal "<img", so "<img src=a>" becomes "<img
	 * width=\"100%\" src=a>". The match is case-sensitive, so "<IMG" is left alone, and a null
	 * input gives an empty string rather than null content.
	 */
	private static String adjustImage(String src) {
		if (src == null) {
			return "";
		}
		else {
			return src.replace("<img", "<img width=\"100%\"");
		}
	}
}
