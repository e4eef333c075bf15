// Replacement for the image picker library's picked-image record (not served): the file's name and path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

	public String name;

	public String path;
}
