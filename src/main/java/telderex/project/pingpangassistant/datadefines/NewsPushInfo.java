/*
 * Describes one pushed news item: id, type, title, a video value and addDate and endDate strings.
 * The type starts at StaticDataDefines.NEWS_TYPE_DEFAULT and uses the numbering listed below, the
 * same as in NewsInfo. The String setters map null to empty and trim, and reset restores the
 * constructor's values.
 */
package telderex.project.pingpangassistant.datadefines;

public class NewsPushInfo{

	private long id;
	private int type;
	private String title;
	private String video;
	private String addDate;
	private String endDate;
	
	// 0 <none> / default
	// 1 新闻公告
	// 2 赛事公告
	// 3 业务介绍
	// 4 赛事服务
	
	public NewsPushInfo()
	{
		this.id = 0;
		this.type = StaticDataDefines.NEWS_TYPE_DEFAULT;
		this.title = "";
		this.video = "";
		this.addDate = "";
		this.endDate = "";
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
	
	public void setVideo(String newVideo)
	{
		video = newVideo;
		if(video == null)
			video = "";
		video = video.trim();
	}
	
	public String getVideo()
	{
		return video;
	}
	
	public void setAddDate(String newAddDate)
	{
		addDate = newAddDate;
		if(addDate == null)
			addDate = "";
		addDate = addDate.trim();
	}
	
	public String getAddDate()
	{
		return addDate;
	}
	
	public void setEndDate(String newEndDate)
	{
		endDate = newEndDate;
		if(endDate == null)
			endDate = "";
		endDate = endDate.trim();
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	/**
	 * Same rule as NewsInfo.isHasVideo: empty or "0" is false, "1" is true, and any other
	 * non-empty text is true; video is never null, since every path that sets it yields a String.
	 */
	public boolean isHasVideo()
	{
		boolean result = true;

		if(!video.equals(""))
		{
			if(video.equals("1"))
				result = true;
			else if(video.equals("0"))
				result = false;
			else
				result = true;
		}
		else
			result = false;
		
		return result;
	}
	
	public void reset()
	{
		id = 0;
		type = StaticDataDefines.NEWS_TYPE_DEFAULT;
		title = "";
		video = "";
		addDate = "";
		endDate = "";
	}
}
