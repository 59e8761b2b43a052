/*
 * Serializable container for a list of BloodPressureRecord40Bean items.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：解析血压记录实体类
 */

public class ParseBloodPressureRecord40Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getItems returns a non-null list until setItems is given null.
     */
    private List<BloodPressureRecord40Bean> items = new ArrayList<BloodPressureRecord40Bean>();

    public List<BloodPressureRecord40Bean> getItems() {
        return items;
    }

    public void setItems(List<BloodPressureRecord40Bean> items) {
        this.items = items;
    }

}
