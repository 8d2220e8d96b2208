/*
 * Holds one pinned news entry as plain fields that a caller fills through setters and clears with
 * reset. The string setters turn null into an empty string and trim it, so the getters never
 * return null and isHasVideo can compare the video value without a null test.
 */
package telderex.project.pingpangassistant.datadefines;

public class TopNewsInfo {
	private long id; 									// ID
	private int type; 									// 文章分类ID
	private String typeName; 						// 文章分类名称
	private String title; 							// 文章标题
	private String video; 							// 对应视频ID
	
	public TopNewsInfo() {
		super();
		id = 0;
		type = 0;
		typeName = "";
		title = "";
		video = "";
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
		if(this.typeName == null) {
			this.typeName = "";
		}
		this.typeName = this.typeName.trim();
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTitle(String title) {
		this.title = title;
		if(this.title == null) {
			this.title = "";
		}
		this.title = this.title.trim();
	}

	public String getTitle() {
		return title;
	}
	
	public void setVideo(String video) {
		this.video = video;
		if(this.video == null) {
			this.video = "";
		}
		this.video = this.video.trim();
	}

	public String getVideo() {
		return video;
	}
	
	/**
	 * Returns false only for an empty video value or exactly "0"; "1" and any other text, such as
	 * an ID like "abc12", count as having a video.
	 */
	public boolean isHasVideo() {
		boolean hasVideo = false;
		if(!video.equals("")) {
			if(video.equals("1")) {
				hasVideo = true;
			} else if(video.equals("0")) {
				hasVideo = false;
			} else {
				hasVideo = true;
			}
		}
		return hasVideo;
	}

	/**
	 * Restores the constructor's values, so one instance can be reused for the next entry.
	 */
	public void reset() {
		id = 0;
		type = 0;
		typeName = "";
		title = "";
		video = "";
	}

}
