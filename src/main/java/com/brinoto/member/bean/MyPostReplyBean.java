/*
 * Holds one reply entry for display: the replying account, the post and comment ids, the group,
 * the post title, counters and read or delete markers, with no logic beyond getters and setters.
 * Every String field starts as "", so its getter returns an empty string rather than null until a
 * setter stores something else. The Long id fields and flag have no initializer and stay null
 * until set. redNumber starts at 0.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MyPostReplyBean implements Serializable {
    /**
     * The ids are boxed Longs with no default, so a caller that unboxes them to long gets a
     * NullPointerException if the setter was never called.
     */
    private Long accountId;
    private Long commentsId;
    private Long postId;
    private Long replyAccountId;
    /**
     * aTime is stored and returned as the raw Long it was given; this class applies no unit or
     * conversion to it.
     */
    private Long aTime;

    /**
     * Reply text. It starts as "" like the other strings, so an unfilled bean renders as empty
     * text, not "null".
     */
    private String replayContents = "";
    private String replyAccountName = "";
    private String accountName = "";

    private String accountPic = "";
    /**
     * Unlike the neighbouring Strings, flag has no default and reads null until setFlag is called.
     */
    private Integer flag;
    private String nickName = "";

    /**
     * The counters are kept as text and never parsed here. Any arithmetic on them needs a parse,
     * and the "" default would fail Integer.parseInt.
     */
    private String praiseNum = "";
    private String discussNum = "";
    private String collectNum = "";

    private String groupName = ""; // 小组名称
    private String postTitle = ""; // 话题

    private String contents = "";
    /**
     * Delete and read markers are Strings, not booleans. Callers compare their text, and "" means
     * no value was supplied.
     */
    private String isDel = "";
    private String isRead = "";

    private String group_pic = "";
    private String group_type = "";

    /**
     * A boxed Integer initialised to 0, so a fresh bean reports 0 rather than null.
     * setRedNumber(null) would still replace it with null.
     */
    private Integer redNumber = 0;//判断是否有新的回复


    public Integer getRedNumber() {
        return redNumber;
    }

    /**
     * Each setter stores its argument as given, null included, which overrides the field's
     * default.
     */
    public void setRedNumber(Integer redNumber) {
        this.redNumber = redNumber;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getGroup_pic() {
        return group_pic;
    }

    public void setGroup_pic(String group_pic) {
        this.group_pic = group_pic;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getReplyAccountName() {
        return replyAccountName;
    }

    public void setReplyAccountName(String replyAccountName) {
        this.replyAccountName = replyAccountName;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public Long getCommentsId() {
        return commentsId;
    }

    public void setCommentsId(Long commentsId) {
        this.commentsId = commentsId;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(String discussNum) {
        this.discussNum = discussNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }


    public Long getReplyAccountId() {
        return replyAccountId;
    }

    public void setReplyAccountId(Long replyAccountId) {
        this.replyAccountId = replyAccountId;
    }


    public String getAccountPic() {
        return accountPic;
    }

    public void setAccountPic(String accountPic) {
        this.accountPic = accountPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public Long getaTime() {
        return aTime;
    }

    public void setaTime(Long aTime) {
        this.aTime = aTime;
    }


    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }


    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }



    public String getReplayContents() {
        return replayContents;
    }

    public void setReplayContents(String replayContents) {
        this.replayContents = replayContents;
    }



}
