/*
 * Groups community listing data: a rule URL plus lists of entries, recommendations and rewards,
 * all exposed through plain accessors.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityListBean implements Serializable {
    /**
     * Fixed serialization version. Changing it stops instances written with the old value from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;
    private String groupRuleUrl;
    /**
     * The three lists start empty, so their getters return non-null until a setter receives null.
     * Serializing this bean also requires every element type to be serializable, or writing fails
     * with NotSerializableException.
     */
    private List<CommunityListValueBean> list = new ArrayList<CommunityListValueBean>();
    private List<GroupRecommendDto> recommendList = new ArrayList<GroupRecommendDto>();
    private List<GroupRewardBean> rewardList = new ArrayList<GroupRewardBean>();

    public List<GroupRewardBean> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<GroupRewardBean> rewardList) {
        this.rewardList = rewardList;
    }

    public String getGroupRuleUrl() {
        return groupRuleUrl;
    }

    public void setGroupRuleUrl(String groupRuleUrl) {
        this.groupRuleUrl = groupRuleUrl;
    }

    public List<CommunityListValueBean> getList() {
        return list;
    }

    public void setList(List<CommunityListValueBean> list) {
        this.list = list;
    }

    public List<GroupRecommendDto> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<GroupRecommendDto> recommendList) {
        this.recommendList = recommendList;
    }

}
