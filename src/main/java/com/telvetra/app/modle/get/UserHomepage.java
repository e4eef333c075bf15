/*
 * Public fields for one user record: String fields, two ints and an ArrayList of PhotosBean
 * entries. All are read and written directly, with no accessors.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;
import java.util.ArrayList;

public class UserHomepage implements Serializable {
    private static final long serialVersionUID = 1L;
    public String user_id;
    public String im_user_id;
    public String nickname;
    public String name;
	public String fileurl;
	public String original_url;//原图
    public String backgroundpic;//背景图
    public String chengshi;
    public String shuoming;//说明
    /**
     * check_type and xingbie are primitive ints, so they read as 0 until set.
     */
    public int check_type;
    public int xingbie; //性别
    public String caifubi;
    public String friendscount;
    
    public ArrayList<PhotosBean> photos;//相册图片
}
