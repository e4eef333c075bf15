/*
 * Groups a list of ShoppingCarBean entries and an AddressBean with three double values, each
 * behind a plain getter and setter. Nothing here derives one value from another or from the list.
 */
package com.telvetra.app.modle.get;

import java.util.List;

public class ShoppingCarPrePayBean {
    /**
     * These values are binary doubles, so decimals such as 0.1 aren't stored exactly, and sums of
     * them can drift by tiny fractions.
     */
    private double youjifei;
    private double zongjia;
    private double zongji;
    private List<ShoppingCarBean> shoppingcarBean;
    private AddressBean addressBean;

    public double getYoujifei() {
        return youjifei;
    }

    public void setYoujifei(double youjifei) {
        this.youjifei = youjifei;
    }

    public double getZongjia() {
        return zongjia;
    }

    public void setZongjia(double zongjia) {
        this.zongjia = zongjia;
    }

    public double getZongji() {
        return zongji;
    }

    public void setZongji(double zongji) {
        this.zongji = zongji;
    }

    public List<ShoppingCarBean> getShoppingcarBean() {
        return shoppingcarBean;
    }

    public void setShoppingcarBean(List<ShoppingCarBean> shoppingcarBean) {
        this.shoppingcarBean = shoppingcarBean;
    }

    public AddressBean getAddressBean() {
        return addressBean;
    }

    public void setAddressBean(AddressBean addressBean) {
        this.addressBean = addressBean;
    }
}
