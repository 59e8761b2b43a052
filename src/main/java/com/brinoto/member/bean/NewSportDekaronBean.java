/*
 * Holds a list of challenge value beans in resultSet. The list is created empty, so callers can
 * iterate it without a null check until setResultSet replaces it.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewSportDekaronBean implements Serializable{
    private List<NewSportDekaronValueBean> resultSet;

    /**
     * An empty list here means "no results", as opposed to null.
     */
    public NewSportDekaronBean() {
        resultSet = new ArrayList<>();
    }

    public List<NewSportDekaronValueBean> getResultSet() {
        return resultSet;
    }

    public void setResultSet(List<NewSportDekaronValueBean> resultSet) {
        this.resultSet = resultSet;
    }
}
