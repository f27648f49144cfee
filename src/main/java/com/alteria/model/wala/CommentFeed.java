/*
 * Holds a list of posts with a separate commentCount that addComment, setCommentList and addAll
 * keep in step. getItem(int) checks the index against commentCount rather than the list size, and
 * getItem(String) scans for the first post with a matching id.
 */
package com.alteria.model.wala;

import com.alteria.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentFeed extends Feed {

	private static final long serialVersionUID = 1L;

	/** 微博条数 */
	protected int commentCount = 0;

	/** 微博列表 */
	public List<Comment> commentList = new ArrayList<Comment>();

	public String footmarkCount = "";

	public void addComment(Comment comment) {
		commentList.add(comment);
		commentCount++;
	}

	/**
	 * 获取微博列表
	 */
	public List<Comment> getCommentList() {
		return commentList;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * 设置微博列表
	 */
	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
		// commentList must be non-null here, as size() on null throws NullPointerException.
		commentCount = commentList.size();
	}

	public void addAll(List<Comment> comments) {
		if (commentList == null) {
			commentList = new ArrayList<Comment>();
		}

		commentList.addAll(comments);
		// comments must be non-null; a null argument throws in addAll before the count changes.
		commentCount += comments.size();
	}

	public Comment getItem(int location) {
		if (location >= 0 && location < commentCount) {
			return this.commentList.get(location);
		}

		return null;
	}

	public Comment getItem(String id) {
		Comment comment = null;
		for (Comment temp : commentList) {
			// Exact, case-sensitive match; returns null when no post has that id, and a post with
			// a null commentid throws NullPointerException.
			if (temp.commentid.equals(id)) {
				comment = temp;
				break;
			}
		}

		return comment;
	}
}
