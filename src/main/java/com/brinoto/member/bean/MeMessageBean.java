/*
 * Carries a set of unread and point counters as a mutable bean, with one plain int field per
 * counter and a getter and setter for each. No counter is derived from another and nothing is
 * validated, so negative values are kept as given.
 */
package com.brinoto.member.bean;

/**
 * 描述:消息提醒目前包含的对象类
 */
public class MeMessageBean
{

    /**
     * 系统的总的未读的消息提醒
     */
    private int totalNotReadNum;

    /**
     * Like every counter here, an int that reads 0 until it is set.
     */
    private int sysNotReadNum;

    /**
     * 未读的警报个数
     */
    private int warningNotReadNum;

    /**
     * 当前用户的积分
     */
    private int currentPointNum;
    
    /**
     * 未读私信数量
     */
    private int myMessageNoReadNum;
    
    private int userIsNoRead;

    public int getUserIsNoRead()
	{
		return userIsNoRead;
	}

	public void setUserIsNoRead(int userIsNoRead)
	{
		this.userIsNoRead = userIsNoRead;
	}

	/**
     * @return 返回当前积分的值
     */
    public int getCurrentPointNum()
    {
        return currentPointNum;
    }

    /**
     * @param currentPointNum 当前积分的赋值
     */
    public void setCurrentPointNum(int currentPointNum)
    {
        this.currentPointNum = currentPointNum;
    }

    /**
     * @return 未读警报的值
     */
    public int getWarningNotReadNum()
    {
        return warningNotReadNum;
    }

    /**
     * @param warningNotReadNum 设置未读警报的值
     */
    public void setWarningNotReadNum(int warningNotReadNum)
    {
        this.warningNotReadNum = warningNotReadNum;
    }

    public int getSysNotReadNum()
    {
        return sysNotReadNum;
    }

    /**
     * @param sysNotReadNum the sysNotReadNum to set
     */
    public void setSysNotReadNum(int sysNotReadNum)
    {
        this.sysNotReadNum = sysNotReadNum;
    }

    /**
     * @return 返回总的消息条数
     */
    public int getTotalNotReadNum()
    {
        // Returned as stored: setting sysNotReadNum, warningNotReadNum or myMessageNoReadNum does
        // not change this total, so callers must keep it in step with them.
        return totalNotReadNum;
    }

    /**
     * @param totalNotReadNum 设置总的消息条数
     */
    public void setTotalNotReadNum(int totalNotReadNum)
    {
        this.totalNotReadNum = totalNotReadNum;
    }

	public int getMyMessageNoReadNum() {
		return myMessageNoReadNum;
	}

	public void setMyMessageNoReadNum(int myMessageNoReadNum) {
		this.myMessageNoReadNum = myMessageNoReadNum;
	}
    
    
}
