/*
 * Keeps a notice entry as an id, a type name and a title. The two setters replace null with an
 * empty string and trim it, so the getters never return null, and reset returns all three fields
 * to the constructor's zero and empty values.
 */
package telderex.project.pingpangassistant.datadefines;

public class NoticeNewsInfo{

	/**************************************************************************

	NoticeNewsInfo新闻公告

	**************************************************************************/

	private long id;
	private String typeName;
	private String title;
	
	public NoticeNewsInfo()
	{
		this.id = 0;
		this.typeName = "";
		this.title = "";
	}
	
	public void setId(long newId)
	{
		id = newId;
	}
	
	public long getId()
	{
		return id;
	}
	
	public void setTypeName(String newTypeName)
	{
		typeName = newTypeName;
		if(typeName == null)
			typeName = "";
		typeName = typeName.trim();
	}
	
	public String getTypeName()
	{
		return typeName;
	}
	
	public void setTitle(String newTitle)
	{
		title = newTitle;
		if(title == null)
			title = "";
		title = title.trim();
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void reset()
	{
		id = 0;
		typeName = "";
		title = "";
	}
}
