package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * Wraps a single archive value bean. It is created eagerly, so getInfo returns a usable object
 * until setInfo replaces it, possibly with null.
 */
public class MySportArchivesBean implements Serializable{
    private MySportArchivesValueBean info = new MySportArchivesValueBean();

    public MySportArchivesValueBean getInfo() {
        return info;
    }

    public void setInfo(MySportArchivesValueBean info) {
        this.info = info;
    }
}
