/*
 * Carries one comment or reply on a post: ids for the comment, its parent and the post, plus
 * names, avatar paths and user types for both the poster and the replied-to user. It also holds
 * the text, two floor numbers and a like count. The fields are plain, with no validation.
 * discussId, id and userFilePath start as empty strings and hugCount starts at 0, while the other
 * strings start null.
 */
package com.brinoto.member.bean;

/**
 * 评论bean
 */
public class CommentBean {

    /**
     * The setter's parameter is named parentId but writes this field. The field whose comment says
     * parent id is id below.
     */
    private String discussId = ""; // 评论id (回复id)
    private String byUserFilePath; // 回复者头像地址
    private String id = ""; // 回复父id
    private String userFilePath = ""; // 发帖人人头像
    private String userName; // 发帖人名字
    private String newsid; // 主贴id
    /**
     * A long whose unit is not fixed by this class, and no formatting is done here.
     */
    private long createTime; // 发帖时间
    private String nickName; // 昵称
    private String content; // 内容
    /**
     * floorNum and floorNumber are separate values, each with its own accessor pair. Setting one
     * does not update the other.
     */
    private int floorNum; // 回复折中楼层
    private int floorNumber; // 楼层
    private String detail; // 是否有详情
    private String commonUsertype; // 发帖人用户类型
    private String bycommonUsertype; // 回复人用户类型
    private String byUserName; // 被回复人名称
    private String commonUser; // 发贴人id
    /**
     * The underscore carries into the accessors, getBycommon_user and setBycommon_user, so the
     * property name differs in style from commonUser.
     */
    private String bycommon_user; // 回复人id
    /**
     * A long starting at 0. The setter accepts any value, including negatives.
     */
    private long hugCount = 0; // 点赞个数

    public long getHugCount() {
        return hugCount;
    }

    public String getByUserFilePath() {
        return byUserFilePath;
    }

    public void setByUserFilePath(String byUserFilePath) {
        this.byUserFilePath = byUserFilePath;
    }

    public void setHugCount(long hugCount) {
        this.hugCount = hugCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getByUserName() {
        return byUserName;
    }

    public void setByUserName(String byUserName) {
        this.byUserName = byUserName;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String parentId) {
        this.discussId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserFilePath() {
        return userFilePath;
    }

    public void setUserFilePath(String userFilePath) {
        this.userFilePath = userFilePath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCommonUser() {
        return commonUser;
    }

    public void setCommonUser(String commonUser) {
        this.commonUser = commonUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCommonUsertype() {
        return commonUsertype;
    }

    public void setCommonUsertype(String commonUsertype) {
        this.commonUsertype = commonUsertype;
    }

    public String getBycommonUsertype() {
        return bycommonUsertype;
    }

    public void setBycommonUsertype(String bycommonUsertype) {
        this.bycommonUsertype = bycommonUsertype;
    }

    public String getBycommon_user() {
        return bycommon_user;
    }

    public void setBycommon_user(String bycommon_user) {
        this.bycommon_user = bycommon_user;
    }
}
