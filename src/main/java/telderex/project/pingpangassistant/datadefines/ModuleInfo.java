/*
 * Describes one module by index, internal name, display name and an Android Drawable image. The
 * static constants give five index values, 0 to 4, and MODULEINFO_MODULECOUNT is 5, one past the
 * last index, so it can size an array of modules. The two name setters map null to empty and trim;
 * the image is stored as given and may be null, which is also its starting and reset value.
 */
package telderex.project.pingpangassistant.datadefines;

import android.graphics.drawable.Drawable;

public class ModuleInfo{
	
	/**************************************************************************

	ModuleInfo模块信息

	**************************************************************************/
	public static final int MODULEINFO_INDEX_MAIN = 0;
	public static final int MODULEINFO_INDEX_TOTAL = 1;
	public static final int MODULEINFO_INDEX_BASESTATION = 2;
	public static final int MODULEINFO_INDEX_BOARD = 3;
	public static final int MODULEINFO_INDEX_NETSTATUS = 4;
	public static final int MODULEINFO_MODULECOUNT = 5;
	
	/**
	 * Not range-checked: setIndex stores any int, including values outside 0 to 4.
	 */
	private int index;
	private String name;
	private String showName;
	private Drawable image;
	
	public ModuleInfo()
	{
		this.index = 0;
		this.name = "";
		this.showName = "";
		this.image = null;
	}
	
	public void setIndex(int newIndex)
	{
		index = newIndex;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void setName(String newName)
	{
		name = newName;
		if(name == null)
			name = "";
		name = name.trim();
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setShowName(String newShowName)
	{
		showName = newShowName;
		if(showName == null)
			showName = "";
		showName = showName.trim();
	}
	
	public String getShowName()
	{
		return showName;
	}
	
	public void setImage(Drawable newImage)
	{
		image = newImage;
	}
	
	public Drawable getImage()
	{
		return image;
	}
	
	public void reset()
	{
		index = 0;
		name = "";
		showName = "";
		image = null;
	}
}
