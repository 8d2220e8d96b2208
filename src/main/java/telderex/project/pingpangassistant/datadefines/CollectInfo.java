/*
 * Keeps a collected item's id, integer type, title and date, all starting at zero or empty. The
 * title and date setters replace null with an empty string before trimming, so those getters never
 * return null, and reset restores the constructor's values.
 */
package telderex.project.pingpangassistant.datadefines;

public class CollectInfo{

	private long id;
	private int type;
	private String title;
	private String date;
	
	public CollectInfo()
	{
		this.id = 0;
		this.type = 0;
		this.title = "";
		this.date = "";
	}
	
	public void setId(long newId)
	{
		id = newId;
	}
	
	public long getId()
	{
		return id;
	}
	
	public void setType(int newType)
	{
		type = newType;
	}
	
	public int getType()
	{
		return type;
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
	
	public void setDate(String newDate)
	{
		date = newDate;
		if(date == null)
			date = "";
		date = date.trim();
	}
	
	public String getDate()
	{
		return date;
	}
	
	public void reset()
	{
		id = 0;
		type = 0;
		title = "";
		date = "";
	}
}
