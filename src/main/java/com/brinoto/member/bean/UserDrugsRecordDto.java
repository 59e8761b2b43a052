/*
 * Serializable record of one drug entry: a Long id, an Integer type, a name and an Integer
 * frequency, each with a plain getter and setter.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class UserDrugsRecordDto implements Serializable {

    /**
     * Every field is a boxed type, so each stays null until set, and unboxing a null getter result
     * into a primitive throws NullPointerException.
     */
    private Long id;

    private Integer drugsType;

    private String drugsName;

    private Integer drugsFrequency;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDrugsType() {
        return drugsType;
    }

    public void setDrugsType(Integer drugsType) {
        this.drugsType = drugsType;
    }

    public String getDrugsName() {
        return drugsName;
    }

    public void setDrugsName(String drugsName) {
        this.drugsName = drugsName;
    }

    public Integer getDrugsFrequency() {
        return drugsFrequency;
    }

    public void setDrugsFrequency(Integer drugsFrequency) {
        this.drugsFrequency = drugsFrequency;
    }
}
