/*
 * Holds one entry of id, image, explanation and title strings, and only the id getter changes what
 * it returns.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MonitorListValueBean implements Serializable {
    
    private String id;
    
    private String planImg;
    
    private String planExplain;
    
    private String planTitle;

    /**
     * Removes every ".0" from the stored id, so "3.0" reads back as "3". setId must be called
     * first, because replace on a null id throws NullPointerException.
     */
    public String getId() {
        return id.replace(".0", "");
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanImg() {
        return planImg;
    }

    public void setPlanImg(String planImg) {
        this.planImg = planImg;
    }

    public String getPlanExplain() {
        return planExplain;
    }

    public void setPlanExplain(String planExplain) {
        this.planExplain = planExplain;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }
}
