/*
 * Wraps a reward record: a total amount as a string and a list of RewardListChildrenPojo entries.
 * The total is stored on its own, so nothing here keeps it equal to a sum over the list; both are
 * null until set.
 */
package com.meltabex.xmqq.bean;

import java.util.List;

/**
 * 奖励记录的bean
 */
public class RewardListResultPojo {

	private String rewardTotal;  //奖励金额合计
	private List<RewardListChildrenPojo> rewardListChildren;
	public String getRewardTotal() {
		return rewardTotal;
	}
	public void setRewardTotal(String rewardTotal) {
		this.rewardTotal = rewardTotal;
	}
	public List<RewardListChildrenPojo> getRewardListChildren() {
		return rewardListChildren;
	}
	public void setRewardListChildren(List<RewardListChildrenPojo> rewardListChildren) {
		this.rewardListChildren = rewardListChildren;
	}
	@Override
	public String toString() {
		return "RewardListResultPojo [rewardTotal=" + rewardTotal + ", rewardListChildren=" + rewardListChildren
				+ "]";
	}
	
}
