/*
 * Serializable wrapper pairing a list of UserDrugsRecordDto entries with an Integer count. The two
 * are set independently, so nothing keeps counts equal to the list size.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class UserDrugsRecordListDto implements Serializable {

    /**
     * Starts at 0, while the list starts null.
     */
    private Integer counts = 0;
    private java.util.List<UserDrugsRecordDto> list;



    public Integer getCounts() {
        return counts;
    }

    public void setCounts(Integer counts) {
        this.counts = counts;
    }

    public java.util.List<UserDrugsRecordDto> getList() {
        return list;
    }

    public void setList(java.util.List<UserDrugsRecordDto> list) {
        this.list = list;
    }
}
