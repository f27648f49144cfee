package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * CommentFeed2
 * 哇啦评论列表
 * */
public class CommentFeed2 extends Feed {

	private List<Comment> comments = new ArrayList<Comment>();

	public void addComment(Comment item) {
		if (item != null) comments.add(item);
	}

	public List<Comment> getComments() {
		return comments;
	}

}
