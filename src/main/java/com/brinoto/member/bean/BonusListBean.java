/*
 * Wraps a list of bonus entries for transport. The list is null until set, so callers must check
 * it before iterating.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 红包list
 */
public class BonusListBean implements Serializable {
    private List<BonusListDto> list;

    public List<BonusListDto> getList() {
        return list;
    }

    public void setList(List<BonusListDto> list) {
        this.list = list;
    }
}
