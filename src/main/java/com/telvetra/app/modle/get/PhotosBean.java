/*
 * Two public String fields for one picture, read and written directly with no accessors.
 */
package com.telvetra.app.modle.get;

public class PhotosBean {
	public String pic_original;  //原图
	public String pic_square;    //缩略图
}
