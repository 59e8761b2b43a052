/*
 * Holds a list of sport group value beans in resultSet. The constructor creates it empty, so it is
 * non-null until setResultSet replaces it.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewSportGroupBean implements Serializable{
    private List<MySportGroupValueBean> resultSet;

    /**
     * Allocating here means an unfilled bean yields an empty list, not null.
     */
    public NewSportGroupBean() {
        resultSet = new ArrayList<>();
    }

    public List<MySportGroupValueBean> getResultSet() {
        return resultSet;
    }

    public void setResultSet(List<MySportGroupValueBean> resultSet) {
        this.resultSet = resultSet;
    }
}
