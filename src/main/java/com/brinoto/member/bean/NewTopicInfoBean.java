/*
 * Carries one topic info value bean under data. It reads null until setData is called.
 */
package com.brinoto.member.bean;

public class NewTopicInfoBean {
    private NewTopicInfoValueBean data;

    public NewTopicInfoValueBean getData() {
        return data;
    }

    public void setData(NewTopicInfoValueBean data) {
        this.data = data;
    }
}
