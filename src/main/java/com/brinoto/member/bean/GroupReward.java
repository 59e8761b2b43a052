/*
 * Holds reward data for one post, including a URL-encoded JSON string in reward_detail.
 * getRewardList decodes that string on demand through tran, using Gson, into a list of
 * GroupRewrdDto, and returns at most eight entries once the list is loaded. tran and getRewardList
 * share the rewardList field.
 */
package com.brinoto.member.bean;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GroupReward {
	private List<GroupRewrdDto> rewardList;
	private String postTitle;
	private String postId;
	private int rewardCounts;
	private String accountId;
	private String reward_detail;

	/**
	 * Decodes reward_detail as UTF-8 URL text, parses it with Gson as a GroupRewrdListDto, and
	 * stores that object's list. If any step throws, it stores an empty ArrayList instead and
	 * prints the stack trace.
	 */
	public void tran() {
		try {
			String json = URLDecoder.decode(reward_detail, "UTF-8");
			Gson gson = new Gson();
			GroupRewrdListDto dto = gson.fromJson(json, GroupRewrdListDto.class);
			rewardList = dto.getList();
		} catch (Exception e) {
			rewardList=new ArrayList<GroupRewrdDto>();
			e.printStackTrace();
		}
	}

	public List<GroupRewrdDto> getRewardList() {
		// A non-empty list is capped at eight: 10 entries give the first 8 as a subList view
		// backed by the stored list, and 5 entries come back whole. A null or empty list triggers
		// tran, and what tran loads is returned on this call without the cap; the cap applies from
		// the next call on.
		if (rewardList != null && rewardList.size() >= 1) {
			// at most the first eight entries
			if (rewardList.size() >= 8) {
				return rewardList.subList(0, 8);
			}
		} else {
			tran();
		}
		return rewardList;
	}

	public String getPostTitle() {
		return postTitle;
	}

	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	public String getReward_detail() {
		return reward_detail;
	}

	public void setReward_detail(String reward_detail) {
		this.reward_detail = reward_detail;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public int getRewardCounts() {
		return rewardCounts;
	}

	public void setRewardCounts(int rewardCounts) {
		this.rewardCounts = rewardCounts;
	}

}
