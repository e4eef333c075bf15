/*
 * Groups three objects that belong together: an OrderBean, a RecieverBean and a list of
 * InvoiceDetailBean. Each is held by reference behind a plain getter and setter with no checks, so
 * any of them may be null until set.
 */
package com.telvetra.app.modle.get;

import java.util.List;

public class OrderScanBean {
    private OrderBean dingdan_xq;
    private RecieverBean shouhuoren_xq;
    private List<InvoiceDetailBean> fapiao_xq;

    public OrderBean getDingdan_xq() {
        return dingdan_xq;
    }

    public void setDingdan_xq(OrderBean dingdan_xq) {
        this.dingdan_xq = dingdan_xq;
    }

    public RecieverBean getShouhuoren_xq() {
        return shouhuoren_xq;
    }

    public void setShouhuoren_xq(RecieverBean shouhuoren_xq) {
        this.shouhuoren_xq = shouhuoren_xq;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it alter this bean.
     */
    public List<InvoiceDetailBean> getFapiao_xq() {
        return fapiao_xq;
    }

    public void setFapiao_xq(List<InvoiceDetailBean> fapiao_xq) {
        this.fapiao_xq = fapiao_xq;
    }
}
