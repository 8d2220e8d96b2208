/*
 * Stores a name, an integer type, a URL and a picture string. The type starts and resets at
 * StaticDataDefines.MORE_TYPE_DEFAULT, which is MORE_TYPE_NONE, 0; the String setters map null to
 * empty and trim, so the getters never return null.
 */
package telderex.project.pingpangassistant.datadefines;

public class MoreInfo{

	private String name;
	private int type;
	private String url;
	private String pic;
	
	public MoreInfo()
	{
		this.name = "";
		this.type = StaticDataDefines.MORE_TYPE_DEFAULT;
		this.url = "";
		this.pic = "";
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
	
	public void setType(int newType)
	{
		type = newType;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setUrl(String newUrl)
	{
		url = newUrl;
		if(url == null)
			url = "";
		url = url.trim();
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setPic(String newPic)
	{
		pic = newPic;
		if(pic == null)
			pic = "";
		pic = pic.trim();
	}
	
	public String getPic()
	{
		return pic;
	}
	
	public void reset()
	{
		name = "";
		type = StaticDataDefines.MORE_TYPE_DEFAULT;
		url = "";
		pic = "";
	}
}
