/*
 * Carries a member's own grade record together with two lists of grade records. Every field is
 * null until its setter runs, and the setters store the given list references without copying
 * them.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class MyRightBean implements Serializable {
    private MyMembershipGradeDto myDto;

    private List<MembershipGradeDto> myList;

    private List<MembershipGradeDto> moreList;

    public MyMembershipGradeDto getMyDto() {
        return myDto;
    }

    public void setMyDto(MyMembershipGradeDto myDto) {
        this.myDto = myDto;
    }

    public List<MembershipGradeDto> getMyList() {
        return myList;
    }

    public void setMyList(List<MembershipGradeDto> myList) {
        this.myList = myList;
    }

    public List<MembershipGradeDto> getMoreList() {
        return moreList;
    }

    public void setMoreList(List<MembershipGradeDto> moreList) {
        this.moreList = moreList;
    }
}
