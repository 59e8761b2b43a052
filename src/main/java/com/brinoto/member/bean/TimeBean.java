/*
 * Wraps a list of TimeValueBean entries under result_set. The list is null until set, so callers
 * check it before iterating.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class TimeBean implements Serializable {
    private List<TimeValueBean> result_set;

    public List<TimeValueBean> getResult_set() {
        return result_set;
    }

    public void setResult_set(List<TimeValueBean> result_set) {
        this.result_set = result_set;
    }

}
