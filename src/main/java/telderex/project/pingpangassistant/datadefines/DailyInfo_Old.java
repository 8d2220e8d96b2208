/*
 * Carries one news-style entry: id, numeric type, type name, title, digest, source, picture,
 * content, video, time and a see counter. Every String setter maps null to an empty string and
 * trims, so the String fields stay non-null from construction on. The type starts at
 * StaticDataDefines.NEWS_TYPE_DEFAULT, and reset returns every field to the constructor's values
 * so the same object can be filled again.
 */
package telderex.project.pingpangassistant.datadefines;

public class DailyInfo_Old{

	private long id;
	private int type;
	private String typeName;
	private String title;
	private String digest;
	private String source;
	private String pic;
	private String content;
	private String video;
	private String time;
	private int see;
	
	public DailyInfo_Old()
	{
		this.id = 0;
		// The type uses the NEWS_TYPE numbers, where 0 means none and is the default.
		this.type = StaticDataDefines.NEWS_TYPE_DEFAULT;
		this.typeName = "";
		this.title = "";
		this.digest = "";
		this.source = "";
		this.pic = "";
		this.content = "";
		this.video = "";
		this.time = "";
		this.see = 0;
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
	
	public void setDigest(String newDigest)
	{
		digest = newDigest;
		if(digest == null)
			digest = "";
		digest = digest.trim();
	}
	
	public String getDigest()
	{
		return digest;
	}
	
	public void setSource(String newSource)
	{
		source = newSource;
		if(source == null)
			source = "";
		source = source.trim();
	}
	
	public String getSource()
	{
		return source;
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
	
	public void setContent(String newContent)
	{
		content = newContent;
		if(content == null)
			content = "";
		content = content.trim();
	}
	
	public String getContent()
	{
		return content;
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
	
	public void setTime(String newTime)
	{
		time = newTime;
		if(time == null)
			time = "";
		time = time.trim();
	}
	
	public String getTime()
	{
		return time;
	}
	
	public void setSee(int newSee)
	{
		see = newSee;
	}
	
	public int getSee()
	{
		return see;
	}
	
	/**
	 * Reads video as a flag: an empty value or "0" gives false, "1" gives true, and any other
	 * non-empty text, such as a link, also gives true.
	 */
	public boolean isHasVideo()
	{
		// This starting true is always overwritten by one of the branches below.
		boolean result = true;

		// equals is called on video with no null check; every path that sets video leaves it a
		// String.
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
		typeName = "";
		title = "";
		digest = "";
		source = "";
		pic = "";
		content = "";
		video = "";
		time = "";
		see = 0;
	}
}
