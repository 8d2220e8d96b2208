/*
 * Keeps an id, a title and a picture string for one item; the setters map null to an empty string
 * and trim it, and reset restores the constructor's zero and empty values.
 */
package telderex.project.pingpangassistant.datadefines;

public class MienInfo
{
	private long id;
	private String title;
	private String pic;
	
	public MienInfo()
	{
		id = 0;
		title = "";
		pic = "";
	}
	
	public void setId(long newId)
	{
		id = newId;
	}
	
	public long getId()
	{
		return id;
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
		id = 0;
		title = "";
		pic = "";
	}
}
