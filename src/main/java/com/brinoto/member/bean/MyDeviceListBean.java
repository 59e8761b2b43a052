/*
 * Holds a list of MyDeviceValueBean items that starts as an empty ArrayList; setResult_set
 * replaces the whole reference rather than copying the elements.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDeviceListBean implements Serializable {

    private List<MyDeviceValueBean> result_set = new ArrayList<MyDeviceValueBean>();

    public List<MyDeviceValueBean> getResult_set() {
        return result_set;
    }

    public void setResult_set(List<MyDeviceValueBean> result_set) {
        this.result_set = result_set;
    }
}
