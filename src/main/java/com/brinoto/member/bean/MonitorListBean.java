/*
 * Wraps a list of MonitorListValueBean items; the list has no initialiser, so getList returns null
 * until setList has been called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class MonitorListBean implements Serializable {
    
    private List<MonitorListValueBean> list;

    public List<MonitorListValueBean> getList() {
        return list;
    }

    public void setList(List<MonitorListValueBean> list) {
        this.list = list;
    }
    
    
}
