/*
 * Stores one board message as an id, a name, content, a date, an integer count, an audit state and
 * a myUp flag. The three String setters replace null with an empty string and then trim, so
 * getName, getContent and getDate never return null; for example setName("  abc ") stores "abc".
 * reset puts every field back to the constructor's values, so one instance can be refilled.
 */
package telderex.project.pingpangassistant.datadefines;

public class BoardInfo{

	private long id;
	private String name;
	private String content;
	private int count;
	/**
	 * The setter stores any int without a range check; it starts and resets at
	 * StaticDataDefines.BOARD_AUDIT_DEFAULT, and StaticDataDefines.boardAuditToString gives its
	 * label.
	 */
	private int audit;
	private String date;
	private boolean myUp;
	
	public BoardInfo()
	{
		this.id = 0;
		this.name = "";
		this.content = "";
		this.count = 0;
		this.audit = StaticDataDefines.BOARD_AUDIT_DEFAULT;
		this.date = "";
		this.myUp = false;
	}
	
	public void setId(long newId)
	{
		id = newId;
	}
	
	public long getId()
	{
		return id;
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
	
	public void setCount(int newCount)
	{
		count = newCount;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public void setAudit(int newAudit)
	{
		audit = newAudit;
	}
	
	public int getAudit()
	{
		return audit;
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
	
	public void setMyUp(boolean newMyUp)
	{
		myUp = newMyUp;
	}
	
	public boolean getMyUp()
	{
		return myUp;
	}
	
	public void reset()
	{
		id = 0;
		name = "";
		content = "";
		count = 0;
		audit = StaticDataDefines.BOARD_AUDIT_DEFAULT;
		date = "";
		myUp = false;
	}
}
