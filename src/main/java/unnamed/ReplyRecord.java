/*
 * Serializable record of a reply's ReComment and text plus a count and a list position; the
 * constructor takes position before count.
 */
package unnamed;

import com.alteria.model.ReComment;

import java.io.Serializable;

public class ReplyRecord implements Serializable {

	public int count;
	/**
	 * 评论列表中的位置
	 */
	public int position;
	public String text;
	public ReComment reComment;
	
	public ReplyRecord(int position, int count, String text, ReComment reComment){
		this.position = position;
		this.count = count;
		this.text = text;
		this.reComment = reComment;
	}
}
