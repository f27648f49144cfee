/*
 * Serializable wrapper around a single Comment reference.
 */
package unnamed;

import com.alteria.model.Comment;

import java.io.Serializable;

public class CommentHolder implements Serializable {

	public Comment comment;
	
	public CommentHolder(Comment comment){
		this.comment = comment;
	}
}
