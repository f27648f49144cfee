/*
 * Gathers reply comments in the order they are added. addComment keeps nulls, and getReplies hands
 * back that same list object.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.ReComment;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyListFeed extends Feed{
	
	private List<ReComment> comments = new ArrayList<ReComment>();

	public List<ReComment> getReplies() {
		return comments;
	}

	public void addComment(ReComment comment) {
		comments.add(comment);
	}

}
