package com.telvetra.app.modle.bean;

import java.io.Serializable;

/**
 * A post's visibility choice: the value sent to the server and the name shown.
 */
public class Markers implements Serializable {
	private static final long serialVersionUID = 1L;

	private String markerId;
	private String name;

	public String getMarkerId() {
		return markerId;
	}

	public String getName() {
		return name;
	}
}
