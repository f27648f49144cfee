/*
 * View holder for comment rows: resetView casts each bound item to Comment and hands it to bind.
 */
package unnamed;

import android.view.View;

import com.alteria.model.Comment;
import com.alteria.views.BaseViewHolder;

public class CommentItemHolder extends BaseViewHolder {

	public CommentItemHolder(View view) {
		super(view);

	}


	@Override
	public void resetView(Object data) {
		bind((Comment) data);
	}
	public void bind(Comment comment){
		
	}

}
