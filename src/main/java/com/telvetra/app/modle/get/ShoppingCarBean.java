/*
 * Holds one entry of the list that ShoppingCarPrePayBean carries. It has String ids and a creation
 * time, an int quantity, a nested GoodsInfo and a boolean flag. Every field sits behind a plain
 * getter and setter with no checks.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class ShoppingCarBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String gouwuche_id;
    private String shangpin_id;
    private String user_id;
    /**
     * shuliang is an int, so it reads as 0 until set, and setShuliang accepts any value, including
     * zero or negatives.
     */
    private int shuliang;
    private String createtime;
    /**
     * Starts false for each new instance, and only setChecked changes it; no other field here
     * depends on it.
     */
    private boolean isChecked = false;
    /**
     * May be null until set, and the getter hands out the same GoodsInfo object, not a copy.
     */
    private GoodsInfo shangpin_xq;


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getGouwuche_id() {
        return gouwuche_id;
    }

    public void setGouwuche_id(String gouwuche_id) {
        this.gouwuche_id = gouwuche_id;
    }

    public String getShangpin_id() {
        return shangpin_id;
    }

    public void setShangpin_id(String shangpin_id) {
        this.shangpin_id = shangpin_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getShuliang() {
        return shuliang;
    }

    public void setShuliang(int shuliang) {
        this.shuliang = shuliang;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public GoodsInfo getShangpin_xq() {
        return shangpin_xq;
    }

    public void setShangpin_xq(GoodsInfo shangpin_xq) {
        this.shangpin_xq = shangpin_xq;
    }
}
