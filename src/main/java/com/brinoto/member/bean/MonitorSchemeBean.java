/*
 * Holds one entry of image, title, explanation and type text; only the type getter changes what it
 * returns.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MonitorSchemeBean implements Serializable {
    
    private String problemPlanImg;
    
    private String problemPlanTitle;
    
    private String problemPlanExplain;
    
    private String type;

    /**
     * Strips every ".0" from the stored type, so "2.0" comes back as "2" while the field keeps its
     * original text. Calling this before setType throws NullPointerException, because replace is
     * invoked on null.
     */
    public String getType() {
        return type.replace(".0", "");
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProblemPlanImg() {
        return problemPlanImg;
    }

    public void setProblemPlanImg(String problemPlanImg) {
        this.problemPlanImg = problemPlanImg;
    }

    public String getProblemPlanTitle() {
        return problemPlanTitle;
    }

    public void setProblemPlanTitle(String problemPlanTitle) {
        this.problemPlanTitle = problemPlanTitle;
    }

    public String getProblemPlanExplain() {
        return problemPlanExplain;
    }

    public void setProblemPlanExplain(String problemPlanExplain) {
        this.problemPlanExplain = problemPlanExplain;
    }
}
