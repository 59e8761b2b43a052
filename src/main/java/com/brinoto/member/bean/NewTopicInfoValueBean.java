/*
 * Per-topic counters and the viewer's flags: praise count, whether praised, whether collected, and
 * comment count. The ints default to 0 and the booleans to false.
 */
package com.brinoto.member.bean;

public class NewTopicInfoValueBean {

    private int praiseCount;
    /**
     * The boolean accessors are isPraise/setPraise and isCollection/setCollection, so the setters
     * drop the "is" prefix of the field names.
     */
    private boolean isPraise;
    private boolean isCollection;
    /**
     * A comment count held as an int. It is stored without any link to praiseCount.
     */
    private int comments;

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean collection) {
        isCollection = collection;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
