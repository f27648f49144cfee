/*
 * Serializable pair of a count and the Comment it belongs to.
 */
package unnamed;

import com.alteria.model.Comment;

import java.io.Serializable;

/**
 * 保存评论内容
 *
 */
public class CommentRecord implements Serializable{
	public int count = 0;
	public Comment comment;

	public CommentRecord(int count, Comment comment){
		this.count = count;
		this.comment = comment;
	}
}
