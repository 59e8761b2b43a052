/*
 * Serializable container for a list of BloodSugarRecord40Bean items.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：解析血糖记录实体类
 */

public class ParseBloodSugarRecord40Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getItems returns a non-null list until setItems replaces it.
     */
    private List<BloodSugarRecord40Bean> items = new ArrayList<BloodSugarRecord40Bean>();

    public List<BloodSugarRecord40Bean> getItems() {
        return items;
    }

    public void setItems(List<BloodSugarRecord40Bean> items) {
        this.items = items;
    }

}
