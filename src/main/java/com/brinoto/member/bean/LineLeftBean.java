/*
 * Maps a float number onto a vertical pixel position on the LineUtil value scale. The x position
 * stays at the fixed left distance.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.LineUtil;

public class LineLeftBean {
    private int leftDistance = 10;
    private float number;

    public float getNumber() {
        return this.number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    /**
     * y = (MAX - number) / (MAX - MIN) * BODY_HEIGHT, so number == MAX sits at the top of the body
     * and MIN sits BODY_HEIGHT lower. Everything is shifted down by the head height plus padding.
     * When MAX equals MIN, the float division gives NaN or infinity.
     */
    public PointBean getBean() {
        float diffMaxMin = LineUtil.MAX - LineUtil.MIN;
        float diffMaxCur = LineUtil.MAX - this.number;
        float y = (diffMaxCur / diffMaxMin) * LineUtil.BODY_HEIGHT;
        PointBean pb = new PointBean();
        pb.setX(this.leftDistance + 0);
        pb.setY(LineUtil.HEAD_BODY_PADDING_DISTANCE + LineUtil.HEAD_HEIGHT + y);
        return pb;
    }

    public boolean isArea() {
        return this.isArea;
    }

    public void setArea(boolean isArea) {
        this.isArea = isArea;
    }

    /**
     * Defaults to false until setArea is called.
     */
    private boolean isArea;
}
