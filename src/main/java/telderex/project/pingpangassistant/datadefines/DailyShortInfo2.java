/*
 * Bundles the text of an entry: an id plus type name, title, digest, source, picture, content,
 * video and time, with no integer type, see counter or video check. Each String setter replaces
 * null with an empty string and then trims, so the getters return non-null trimmed text; for
 * example setTitle("  x ") stores "x". reset restores the constructor's empty defaults.
 */
package telderex.project.pingpangassistant.datadefines;

public class DailyShortInfo2{

	private long id;
	private String typeName;
	private String title;
	private String digest;
	private String source;
	private String pic;
	private String content;
	/**
	 * Kept as raw text only; this class has no isHasVideo to read it as a flag.
	 */
	private String video;
	private String time;
	
	public DailyShortInfo2()
	{
		this.id = 0;
		this.typeName = "";
		this.title = "";
		this.digest = "";
		this.source = "";
		this.pic = "";
		this.content = "";
		this.video = "";
		this.time = "";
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
		// Null is replaced before trim is called, so a null argument never reaches trim.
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
	
	public void reset()
	{
		id = 0;
		typeName = "";
		title = "";
		digest = "";
		source = "";
		pic = "";
		content = "";
		video = "";
		time = "";
	}
}
