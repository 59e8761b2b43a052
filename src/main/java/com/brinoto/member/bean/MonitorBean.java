/*
 * Wraps a list of MonitorSchemeBean items; the list has no initialiser, so getList returns null
 * until setList is called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class MonitorBean implements Serializable {
    
    private List<MonitorSchemeBean> list;

    public List<MonitorSchemeBean> getList() {
        return list;
    }

    public void setList(List<MonitorSchemeBean> list) {
        this.list = list;
    }
}
