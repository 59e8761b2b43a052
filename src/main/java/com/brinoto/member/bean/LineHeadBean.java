/*
 * Lays out a header area of width by height as a grid of lineNumber rows and columnNum columns,
 * and turns a column and row into a PointBean. The left and right margins start at 15 and the top
 * and bottom margins at 0. getPoint reads the margins through getValidWidth and getValidHeight
 * each time it is called, so setters change later points. lineHeight is computed only once, in the
 * constructor.
 */
package com.brinoto.member.bean;

public class LineHeadBean {
    private int bottomDis;
    private int columnNum = 3;
    private int height;
    private int leftDis;
    private int lineHeight;
    private int lineNumber;
    private int rightDis;
    private int topDis;
    private int width;

    /**
     * lineHeight = (height - 0 - 0) / lineNumber in integer division, so 480 / 1 gives 480. A
     * lineNumber of 0 throws ArithmeticException. Later calls to setHeight, setLineNumber or the
     * margin setters do not recompute it.
     */
    public LineHeadBean(int width, int height, int lineNumber, int columnNum) {
        this.width = width;
        this.height = height;
        this.lineNumber = lineNumber;
        this.columnNum = columnNum;
        this.leftDis = 15;
        this.rightDis = 15;
        this.topDis = 0;
        this.bottomDis = 0;
        this.lineHeight = (height - this.topDis) - this.bottomDis;
        this.lineHeight /= lineNumber;
    }

    /**
     * Defaults to 50 wide, 480 high, one row and three columns.
     */
    public LineHeadBean() {
        this(50, 480, 1, 3);
    }

    public LineHeadBean(int width, int height) {
        this(width, height, 1, 3);
    }

    /**
     * With the defaults, the valid width is 50-15-15=20 and 20/3 gives 6, so column 2 has
     * x=15+12=27. The valid height 480 is split into lineNumber+1=2 parts of 240, so row 0 has
     * y=240. The division truncates before the multiply, and a columnNum of 0 throws
     * ArithmeticException.
     */
    public PointBean getPoint(int column, int row) {
        PointBean pb = new PointBean();
        int x = (getValidWidth() / this.columnNum) * column;
        int y = this.topDis + ((getValidHeight() / (this.lineNumber + 1)) * (row + 1));
        pb.setX(this.leftDis + x);
        pb.setY(y);
        return pb;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeftDis() {
        return this.leftDis;
    }

    public void setLeftDis(int leftDis) {
        this.leftDis = leftDis;
    }

    public int getRightDis() {
        return this.rightDis;
    }

    public void setRightDis(int rightDis) {
        this.rightDis = rightDis;
    }

    public int getTopDis() {
        return this.topDis;
    }

    public void setTopDis(int topDis) {
        this.topDis = topDis;
    }

    public int getBottomDis() {
        return this.bottomDis;
    }

    public void setBottomDis(int bottomDis) {
        this.bottomDis = bottomDis;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getColumnNum() {
        return this.columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public int getValidWidth() {
        return (this.width - getLeftDis()) - getRightDis();
    }

    public int getValidHeight() {
        return (getHeight() - getTopDis()) - getBottomDis();
    }
}
