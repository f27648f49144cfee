/*
 * Poll state for a post. Each VoteItemInfo has a count and a status, where "1" marks the item this
 * user chose, and totalNum is the number of votes. onVote and onCancel change the counts and the
 * marks locally. updateVote copies totals from another VoteInfo and re-marks the local items by
 * that copy's chosen id.
 */
package com.alteria.model.wala;

import java.io.Serializable;
import java.util.List;

public class VoteInfo implements Serializable {

	/**
	 * 投票类型
	 */
	public static enum VoteType {
		FAVORITE, SUPPORT, COMMON
	}

	private static final long serialVersionUID = 1L;
	private String title;
	private VoteType type;
	/** 投票列表 */
	private List<VoteItemInfo> contents;
	/** 选择数目总和 */
	private int totalNum;
	private String sameNum;
	private List<UserInfo> memberList;
	private boolean showMore = true;
	private String originVoteId = "";

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getSameNum() {
		return sameNum;
	}

	public void setSameNum(String sameNum) {
		this.sameNum = sameNum;
	}

	public boolean isVoted() {
		return getVotedIndex() != -1;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	/**
	 * Returns the position of the first item whose status is "1", or -1 when there is none or
	 * contents is null.
	 */
	public int getVotedIndex() {
		if (contents != null) {
			for (int i = 0; i < contents.size(); i++) {
				if ("1".equals(contents.get(i).getStatus())) {
					return i;
				}
			}
		}
		return -1;
	}

	public String getVotedId() {
		if (contents != null) {
			for (int i = 0; i < contents.size(); i++) {
				if ("1".equals(contents.get(i).getStatus())) {
					return contents.get(i).getId();
				}
			}
		}
		// "0" is returned when no item is marked.
		return "0";
	}

	public List<UserInfo> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<UserInfo> memberList) {
		this.memberList = memberList;
	}

	public VoteType getType() {
		return type;
	}

	public void setType(VoteType type) {
		this.type = type;
	}

	public List<VoteItemInfo> getContents() {
		return contents;
	}

	public void setContents(List<VoteItemInfo> contents) {
		this.contents = contents;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void onVote(int index) {

		// totalNum rises only for a first vote, so switching from one item to another leaves it
		// unchanged.
		if (!isVoted()) {
			totalNum++;
		}
		if (contents != null) {
			for (VoteItemInfo vi : contents) {
				// An item marked "1" whose count is already 0 keeps its "1" status.
				if ("1".equals(vi.getStatus()) && vi.getNumber() > 0) {
					vi.setNumber(vi.getNumber() - 1);
					vi.setStatus("0");
				}
			}
		}

		// An index at or beyond the list size marks nothing, though totalNum may already have gone
		// up.
		if (contents != null && contents.size() > index) {
			VoteItemInfo newVoteItemInfo = contents.get(index);
			newVoteItemInfo.setStatus("1");
			// The chosen count never goes above totalNum. Starting from totalNum 10 and a chosen
			// count of 3, a first vote gives 11 and 4, and sameNum becomes "4".
			if (newVoteItemInfo.getNumber() < getTotalNum()) {
				newVoteItemInfo.setNumber(newVoteItemInfo.getNumber() + 1);
				setSameNum(newVoteItemInfo.getNumber() + "");
			}
		}

	}

	public void onCancel(int index) {
		if(isVoted()){
			totalNum--;
			// The count drops only when index is the marked item. All marks are then cleared
			// whether or not it matched.
			if(getVotedIndex() == index){
				VoteItemInfo vf = contents.get(index);
				if(vf.getNumber()>0){
					vf.setNumber(vf.getNumber() - 1);
				}
			}
		}
		
		if (contents != null) {
			for (VoteItemInfo vfi : contents) {
				vfi.setStatus("0");
			}
		}
	}

	public String getOriginVoteId() {
		return originVoteId;
	}

	public void setOriginVoteId(String originVoteId) {
		this.originVoteId = originVoteId;
	}

	public void updateVote(VoteInfo vf) {
		if (vf != null) {
			setTotalNum(vf.totalNum);
			setSameNum(vf.sameNum);
			setOriginVoteId(vf.getOriginVoteId());
			if(contents != null){
				for(VoteItemInfo vfi:contents){
					// Each item id must be non-null. When vf has no marked item, its voted id is
					// "0", so only an item whose id is "0" gets marked.
					if(vfi.getId().equals(vf.getVotedId())){
						vfi.setStatus("1");
					}else{
						vfi.setStatus("0");
					}
				}
			}
		}
	}

}
