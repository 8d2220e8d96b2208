/*
 * Parses a news list reply, a top-level JSON array, into NewsInfo items that the count, index and
 * array getters expose only when responseCode is success. setTotalString strips the XML wrapper
 * and head/tail text, resets the previous list, assumes success when the reply has no response
 * code, then copies up to eleven keys from each element. Unlike the detail reply, dcContent is
 * stored exactly as received, with no URL or HTML decoding and no image widening.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.NewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetMobileList extends NetResponse {
	/**
	 * Spelled dnIndex with a capital I. JSONObject keys are case-sensitive, so this does not match
	 * the dnindex key that the gallery and mien lists read.
	 */
	private static final String STRING_NET_CMDKEY_ID = "dnIndex";
	private static final String STRING_NET_CMDKEY_TYPE = "dnType";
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
	 * Null until a non-empty array parses; reset and any JSON error return it to null.
	 */
	private NewsInfo[] newsInfoArray = null;
	
	public NetResponse_GetMobileList() {
		this.cmdCode = INetInteraction.NET_CMD_GETMOBILELIST;
		this.hasResponseCode = false;
		this.newsInfoArray = null;
	}
	
	/**
	 * Returns 0 for a failed reply and for an empty one alike.
	 */
	public int getMobileCount() {
		if (this.responseCode != NET_RESPONSECODE_SUCCESS) {
			return 0;
		}
		else {
			return (this.newsInfoArray != null) ? this.newsInfoArray.length : 0;
		}
	}
	
	/**
	 * Null for a failed reply, a missing list, or an index outside 0..length-1; with 2 items,
	 * index 2 gives null.
	 */
	public NewsInfo getMobileInfo(int index) {
		if (this.responseCode != NET_RESPONSECODE_SUCCESS || index < 0 || this.newsInfoArray == null || index >= this.newsInfoArray.length) {
			return null;
		}
		else {
			return this.newsInfoArray[index];
		}
	}
	
	public NewsInfo[] getMobileInfoArray() {
		return (this.responseCode != NET_RESPONSECODE_SUCCESS) ? null : this.newsInfoArray;
	}
	
	public boolean setTotalString(String totalString) {
		String cookedTotalString = trimXml(totalString);
		
		// Reset precedes parsing so a reply that yields no items cannot leave the previous list
		// readable.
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
			// When the reply has no response code, success is set before the body is parsed.
			this.responseCode = NET_RESPONSECODE_SUCCESS;
		}
		
		this.newsInfoArray = null;
		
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
					JSONArray jsonArray = new JSONArray(cookedTotalString);
					if (jsonArray != null) {
						int jsonArrayLength = jsonArray.length();
						if (jsonArrayLength > 0) {
							this.newsInfoArray = new NewsInfo[jsonArrayLength];
							for (int i = 0; i < jsonArrayLength; i ++) {
								// Every slot is filled before the null check, so a JSON null
								// element becomes an empty NewsInfo and an in-range index never
								// gives null on success.
								this.newsInfoArray[i] = new NewsInfo();
								if (jsonArray.isNull(i)) {
									continue;
								}

								// A non-object element makes getJSONObject throw, and the catch
								// then discards all items, not only that one.
								JSONObject jsonNewsInfo = jsonArray.getJSONObject(i);
								if (jsonNewsInfo != null) {
									if (jsonNewsInfo.has(STRING_NET_CMDKEY_ID) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_ID)) {
										this.newsInfoArray[i].setId(DataTypeHelper.stringToLong(jsonNewsInfo.getString(STRING_NET_CMDKEY_ID)));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPE)) {
										// dnType and dnSee are read as strings and converted with
										// stringToInt, while dnIndex uses stringToLong.
										this.newsInfoArray[i].setType(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPE)));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_TYPENAME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TYPENAME)) {
										this.newsInfoArray[i].setTypeName(jsonNewsInfo.getString(STRING_NET_CMDKEY_TYPENAME));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TITLE)) {
										this.newsInfoArray[i].setTitle(jsonNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_DIGEST) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_DIGEST)) {
										this.newsInfoArray[i].setDigest(jsonNewsInfo.getString(STRING_NET_CMDKEY_DIGEST));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_SOURCE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SOURCE)) {
										this.newsInfoArray[i].setSource(jsonNewsInfo.getString(STRING_NET_CMDKEY_SOURCE));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_PIC) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_PIC)) {
										this.newsInfoArray[i].setPic(jsonNewsInfo.getString(STRING_NET_CMDKEY_PIC));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_CONTENT) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_CONTENT)) {
										this.newsInfoArray[i].setContent(jsonNewsInfo.getString(STRING_NET_CMDKEY_CONTENT));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_VIDEO) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_VIDEO)) {
										this.newsInfoArray[i].setVideo(jsonNewsInfo.getString(STRING_NET_CMDKEY_VIDEO));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_TIME) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_TIME)) {
										this.newsInfoArray[i].setTime(jsonNewsInfo.getString(STRING_NET_CMDKEY_TIME));
									}

									if (jsonNewsInfo.has(STRING_NET_CMDKEY_SEE) && !jsonNewsInfo.isNull(STRING_NET_CMDKEY_SEE)) {
										this.newsInfoArray[i].setSee(DataTypeHelper.stringToInt(jsonNewsInfo.getString(STRING_NET_CMDKEY_SEE)));
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// responseCode stays success after this, so the getters report zero items
					// rather than a failure.
					this.newsInfoArray = null;

					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	public void reset() {
		super.reset();
		
		this.newsInfoArray = null;
	}
}
