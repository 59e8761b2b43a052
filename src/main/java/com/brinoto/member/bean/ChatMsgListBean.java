/*
 * Pairs a list of health message entries with a single message entry. Both start null and are
 * stored and read unchanged, and nothing links the single message to the list.
 */
package com.brinoto.member.bean;

import java.util.List;

public class ChatMsgListBean {
    private List<HealthMsgDetailEntity> msgList;
    private HealthMsgDetailEntity message;

    public List<HealthMsgDetailEntity> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<HealthMsgDetailEntity> msgList) {
        this.msgList = msgList;
    }

    public HealthMsgDetailEntity getMessage() {
        return message;
    }

    public void setMessage(HealthMsgDetailEntity message) {
        this.message = message;
    }
}
