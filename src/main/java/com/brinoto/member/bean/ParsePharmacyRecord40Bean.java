/*
 * Serializable container for a list of PharmacyRecord40Bean items.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：解析用药记录实体类
 */

public class ParsePharmacyRecord40Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getItems returns a list until setItems replaces it, possibly
     * with null.
     */
    private List<PharmacyRecord40Bean> items = new ArrayList<PharmacyRecord40Bean>();

    public List<PharmacyRecord40Bean> getItems() {
        return items;
    }

    public void setItems(List<PharmacyRecord40Bean> items) {
        this.items = items;
    }

}
