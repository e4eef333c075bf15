/*
 * Keeps an album's id, name, date and description beside its two photo lists; the lists are stored
 * and returned as the very objects passed in, not copies.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;
import java.util.List;

/**
 * A photo album; pics and bigUrls are parallel lists (small picture and original of each photo).
 */
public class PhotoFilesBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * create_date and description have setters only, so nothing reads them back through this
	 * class.
	 */
	private String create_date;
	private String folder_name;
	private String description;
	/**
	 * Index i of pics and of bigUrls names the same photo, so both lists must be set in the same
	 * order and length.
	 */
	private List<PicItem> pics;
	private List<String> bigUrls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getFolder_name() {
		return folder_name;
	}

	public void setFolder_name(String folder_name) {
		this.folder_name = folder_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<PicItem> getPics() {
		return pics;
	}

	public void setPics(List<PicItem> pics) {
		this.pics = pics;
	}

	public List<String> getBigUrls() {
		return bigUrls;
	}

	public void setBigUrls(List<String> bigUrls) {
		this.bigUrls = bigUrls;
	}
}
