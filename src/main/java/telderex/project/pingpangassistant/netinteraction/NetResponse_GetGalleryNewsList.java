/*
 * Turns a gallery news reply, a top-level JSON array, into GalleryNewsInfo items that the count,
 * index and array getters expose only when responseCode is success. setTotalString strips the XML
 * wrapper and head/tail text, resets any earlier list, and assumes success when the reply carries
 * no response code. It then copies dnindex, dcTitle and dc_ThPic from each element.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.GalleryNewsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetGalleryNewsList extends NetResponse {
	private static final String STRING_NET_CMDKEY_ID = "dnindex";
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_PIC = "dc_ThPic";
	
	/**
	 * Null until a non-empty array parses; reset and any JSON error set it back to null.
	 */
	private GalleryNewsInfo[] galleryNewsInfoArray = null;
	
	public NetResponse_GetGalleryNewsList() {
		this.cmdCode = INetInteraction.NET_CMD_GETGALLERYNEWSLIST;
		this.hasResponseCode = false;
		this.galleryNewsInfoArray = null;
	}
	
	/**
	 * Gives 0 for a failed reply and for an empty one alike, so the count cannot tell them apart.
	 */
	public int getGalleryNewsCount() {
		if (this.responseCode != NET_RESPONSECODE_SUCCESS) {
			return 0;
		}
		else {
			return (this.galleryNewsInfoArray != null) ? this.galleryNewsInfoArray.length : 0;
		}
	}
	
	/**
	 * With 3 items, index -1 or 3 gives null instead of throwing.
	 */
	public GalleryNewsInfo getGalleryNewsInfo(int index) {
		if (this.responseCode != NET_RESPONSECODE_SUCCESS || index < 0 || this.galleryNewsInfoArray == null || index >= this.galleryNewsInfoArray.length) {
			return null;
		}
		else {
			return this.galleryNewsInfoArray[index];
		}
	}
	
	public GalleryNewsInfo[] getGalleryNewsInfoArray() {
		return (this.responseCode != NET_RESPONSECODE_SUCCESS) ? null : this.galleryNewsInfoArray;
	}
	
	public boolean setTotalString(String totalString) {
		String cookedTotalString = trimXml(totalString);
		
		// Clearing first keeps a reply that yields no items from leaving the previous list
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
			this.responseCode = NET_RESPONSECODE_SUCCESS;
		}
		
		this.galleryNewsInfoArray = null;
		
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
							this.galleryNewsInfoArray = new GalleryNewsInfo[jsonArrayLength];
							for (int i = 0; i < jsonArrayLength; i ++) {
								// Each slot is filled before the null check, so a JSON null
								// element becomes an empty GalleryNewsInfo rather than a null
								// slot.
								this.galleryNewsInfoArray[i] = new GalleryNewsInfo();
								if (jsonArray.isNull(i)) {
									continue;
								}

								// A non-object element makes this throw, and the catch then drops
								// the whole array, not only that element.
								JSONObject jsonGalleryNewsInfo = jsonArray.getJSONObject(i);
								if (jsonGalleryNewsInfo != null) {
									if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_ID) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_ID)) {
										this.galleryNewsInfoArray[i].setId(DataTypeHelper.stringToLong(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_ID)));
									}

									if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_TITLE)) {
										this.galleryNewsInfoArray[i].setTitle(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_TITLE));
									}

									if (jsonGalleryNewsInfo.has(STRING_NET_CMDKEY_PIC) && !jsonGalleryNewsInfo.isNull(STRING_NET_CMDKEY_PIC)) {
										this.galleryNewsInfoArray[i].setPic(jsonGalleryNewsInfo.getString(STRING_NET_CMDKEY_PIC));
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// responseCode stays success and true is still returned, so callers see zero
					// items rather than a failure.
					this.galleryNewsInfoArray = null;

					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	public void reset() {
		super.reset();
		
		this.galleryNewsInfoArray = null;
	}
}
