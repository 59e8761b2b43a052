/*
 * Holds a list of food records. The list is created empty in the constructor, so getFoodRecordList
 * returns a non-null list unless setFoodRecordList later stores null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFoodForBean implements Serializable{
    private List<NewFoodBean> foodRecordList;

    /**
     * Initialising here lets callers add records straight away without a null check.
     */
    public NewFoodForBean() {
        foodRecordList = new ArrayList<>();
    }

    public List<NewFoodBean> getFoodRecordList() {
        return foodRecordList;
    }

    public void setFoodRecordList(List<NewFoodBean> foodRecordList) {
        this.foodRecordList = foodRecordList;
    }


}
