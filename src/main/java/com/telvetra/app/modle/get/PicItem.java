package com.telvetra.app.modle.get;

import java.io.Serializable;

/**
 * One photo of an album: its id and small picture URL.
 */
public class PicItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
