/*
 * A Feed that holds two separate reply lists, ordinary replies and hot replies, each grown by its
 * add method and read by index. hotIsMore is a flag kept beside them. Both lists are created with
 * the object and no shown method replaces them, so the null checks in the count methods return the
 * list size.
 */
package com.alteria.model.wala;

import java.util.ArrayList;
import java.util.List;

public class ReCommentFeed extends Feed {

	private static final long serialVersionUID = 1L;
	public boolean hotIsMore = false;
	private List<ReComment> mReCommentList = new ArrayList<ReComment>(0);
	private List<ReComment> mHotReCommentList = new ArrayList<ReComment>();
	
	public List<ReComment> getReCommentList() {
		return mReCommentList;
	}
	
	public void addItem(ReComment reComment){
		mReCommentList.add(reComment);
	}
	
	/**
	 * Throws IndexOutOfBoundsException unless 0 <= i < getReCommentCount().
	 */
	public ReComment getReComment(int i){
		return mReCommentList.get(i);
	}
	
	public int getReCommentCount(){
		return mReCommentList!=null?mReCommentList.size():0;
	}
	
	public List<ReComment> getHotReCommentList() {
		return mHotReCommentList;
	}
	
	public void addHotItem(ReComment reComment){
		mHotReCommentList.add(reComment);
	}
	
	public ReComment getHotReComment(int i){
		return mHotReCommentList.get(i);
	}
	
	public int getHotReCommentCount(){
		return mHotReCommentList!=null?mHotReCommentList.size():0;
	}
	
}
