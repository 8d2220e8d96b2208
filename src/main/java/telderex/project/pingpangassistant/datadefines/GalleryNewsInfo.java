/*
 * Represents one gallery news item as an id, a title and a picture string. The setters turn null
 * into an empty string and trim, so getTitle and getPic never return null, and reset restores the
 * zero and empty values the constructor sets.
 */
package telderex.project.pingpangassistant.datadefines;

public class GalleryNewsInfo{

	/**************************************************************************

	GalleryNewsInfo图片新闻

	**************************************************************************/
	private long id;
	private String title;
	private String pic;
	
	public GalleryNewsInfo()
	{
		this.id = 0;
		this.title = "";
		this.pic = "";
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
