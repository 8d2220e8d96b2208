/*
 * Parses one page of the mien list. The reply is a JSON object whose PageIndex and PageCount give
 * paging and whose data array holds items with dnindex, dcTitle and dc_ThPic. setTotalString fills
 * pageIndex, pageCount and mienInfoArray after resetting them, and the item getters return nothing
 * unless responseCode is success. getMienPairsInfoArray regroups the same items two per row, left
 * then right.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.MienInfo;
import telderex.project.pingpangassistant.datadefines.MienPairsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse_GetMienList extends NetResponse {
	private static final String STRING_NET_CMDKEY_DATA = "data";
	
	private static final String STRING_NET_CMDKEY_PAGECOUNT = "PageCount";
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "PageIndex";
	
	private static final String STRING_NET_CMDKEY_ID = "dnindex";
	private static final String STRING_NET_CMDKEY_TITLE = "dcTitle";
	private static final String STRING_NET_CMDKEY_PIC = "dc_ThPic";

	/**
	 * The page getters do not check responseCode; after a failed or empty reply they return the 0
	 * left by reset.
	 */
	private int pageIndex = 0;
	private int pageCount = 0;

	private MienInfo[] mienInfoArray = null;
	
	public NetResponse_GetMienList() {
		this.cmdCode = INetInteraction.NET_CMD_GETMIENLIST;
		this.hasResponseCode = false;
		this.pageIndex = 0;
		this.pageCount = 0;
		this.mienInfoArray = null;
	}
	
	public int getPageIndex() {
		return this.pageIndex;
	}
	
	public int getPageCount() {
		return this.pageCount;
	}
	
	public int getMienCount() {
		if (this.responseCode != NET_RESPONSECODE_SUCCESS) {
			return 0;
		}
		else {
			return (this.mienInfoArray != null) ? this.mienInfoArray.length : 0;
		}
	}
	
	public MienInfo getMienInfo(int index) {
		if (this.responseCode != NET_RESPONSECODE_SUCCESS || index < 0 || this.mienInfoArray == null || index >= this.mienInfoArray.length) {
			return null;
		}
		else {
			return this.mienInfoArray[index];
		}
	}
	
	public MienInfo[] getMienInfoArray() {
		return (this.responseCode != NET_RESPONSECODE_SUCCESS) ? null : this.mienInfoArray;
	}
	
	public MienPairsInfo[] getMienPairsInfoArray() {
		// Null for a failed reply and for a list with no items.
		if (this.responseCode != NET_RESPONSECODE_SUCCESS || this.mienInfoArray == null || this.mienInfoArray.length <= 0) {
			return null;
		}
		else {
			// Rounds up so an odd last item still gets a pair: 5 items give (5+1)/2 = 3 pairs.
			int pairsCount = (this.mienInfoArray.length + 1) / 2;
			MienPairsInfo[] mienPairsInfo = new MienPairsInfo[pairsCount];
			for (int i = 0; i < pairsCount; i++) {
				mienPairsInfo[i] = new MienPairsInfo();
			}
			for (int i = 0; i < this.mienInfoArray.length; i++) {
				// Even indexes go to the left and odd indexes to the right of pair i/2. Items 0
				// and 1 fill pair 0, items 2 and 3 fill pair 1, and item 4 sets only the left of
				// pair 2.
				if (i % 2 == 0) {
					mienPairsInfo[i / 2].setLeft(this.mienInfoArray[i]);
				}
				else {
					mienPairsInfo[i / 2].setRight(this.mienInfoArray[i]);
				}
			}
			return mienPairsInfo;
		}
	}
	
	public boolean setTotalString(String totalString) {
		String cookedTotalString = trimXml(totalString);
		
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
		
		this.mienInfoArray = null;
		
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
					JSONObject jsonTotal = new JSONObject(cookedTotalString);

					// If PageIndex is present but cannot be read as a number, getInt throws,
					// control goes to the catch, and everything is cleared.
					if (jsonTotal.has(STRING_NET_CMDKEY_PAGEINDEX) && !jsonTotal.isNull(STRING_NET_CMDKEY_PAGEINDEX)) {
						this.pageIndex = jsonTotal.getInt(STRING_NET_CMDKEY_PAGEINDEX);
					}
					
					if (jsonTotal.has(STRING_NET_CMDKEY_PAGECOUNT) && !jsonTotal.isNull(STRING_NET_CMDKEY_PAGECOUNT)) {
						this.pageCount = jsonTotal.getInt(STRING_NET_CMDKEY_PAGECOUNT);
					}
					
					// A missing or null data key leaves mienInfoArray null while the page numbers
					// read above are kept.
					if (jsonTotal.has(STRING_NET_CMDKEY_DATA) && !jsonTotal.isNull(STRING_NET_CMDKEY_DATA)) {
						JSONArray jsonArray = jsonTotal.getJSONArray(STRING_NET_CMDKEY_DATA);
						if (jsonArray != null) {
							int jsonArrayLength = jsonArray.length();
							if (jsonArrayLength > 0) {
								this.mienInfoArray = new MienInfo[jsonArrayLength];
								for (int i = 0; i < jsonArrayLength; i ++) {
									// Each slot gets a MienInfo before the null check, so JSON
									// null items become empty entries rather than null slots.
									this.mienInfoArray[i] = new MienInfo();
									if (jsonArray.isNull(i)) {
										continue;
									}

									// A non-object item makes this throw, which discards every
									// item and the page numbers.
									JSONObject jsonMienInfo = jsonArray.getJSONObject(i);
									if (jsonMienInfo != null) {
										if (jsonMienInfo.has(STRING_NET_CMDKEY_ID) && !jsonMienInfo.isNull(STRING_NET_CMDKEY_ID)) {
											this.mienInfoArray[i].setId(DataTypeHelper.stringToLong(jsonMienInfo.getString(STRING_NET_CMDKEY_ID)));
										}

										if (jsonMienInfo.has(STRING_NET_CMDKEY_TITLE) && !jsonMienInfo.isNull(STRING_NET_CMDKEY_TITLE)) {
											this.mienInfoArray[i].setTitle(jsonMienInfo.getString(STRING_NET_CMDKEY_TITLE));
										}

										if (jsonMienInfo.has(STRING_NET_CMDKEY_PIC) && !jsonMienInfo.isNull(STRING_NET_CMDKEY_PIC)) {
											this.mienInfoArray[i].setPic(jsonMienInfo.getString(STRING_NET_CMDKEY_PIC));
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// Any JSON error zeroes the page numbers too, but responseCode stays success
					// and the method still returns true.
					this.pageIndex = 0;
					this.pageCount = 0;
					this.mienInfoArray = null;

					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	public void reset() {
		super.reset();
		
		this.pageIndex = 0;
		this.pageCount = 0;
		this.mienInfoArray = null;
	}
}
