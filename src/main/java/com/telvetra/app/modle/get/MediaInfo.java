/*
 * Serializable model of one media item in a folder, with a title, creation time, file URL and a
 * second picture URL.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class MediaInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String folder_id;
	private String id;
	private String title;
	private String createtime;
	private String fileurl;
	private String picture_fileurl;
	public String getFolder_id() {
		return folder_id;
	}
	/**
	 * Writes folder_id; the setter name is spelled differently from its getter.
	 */
	public void setFoler_id(String folder_id) {
		this.folder_id = folder_id;
	}
	/**
	 * getDataId and getId return the same id field, and setDataId and setId both overwrite it, so
	 * either pair can be used.
	 */
	public String getDataId() {
		return id;
	}
	public void setDataId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateTime() {
		return createtime;
	}
	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}
	public String getFileUrl() {
		return fileurl;
	}
	public void setFileUrl(String fileurl) {
		this.fileurl = fileurl;
	}
	/**
	 * Returns picture_fileurl; getFileUrl returns the separate fileurl field.
	 */
	public String getBigFileUrl() {
		return picture_fileurl;
	}
	public void setBigFileUrl(String picture_fileurl) {
		this.picture_fileurl = picture_fileurl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
