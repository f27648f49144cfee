/*
 * Shows a send button for posting a comment about a drama. Logged-in users open the compose screen
 * with the drama's id, name, a "drama" tag and the model itself; other users are sent to login.
 * bindComment does nothing, so a reset leaves the row unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaSend2Activity;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.views.BaseViewHolder;

public class WalaSendViewHolder extends BaseViewHolder {
    private TextView sendView;

	@Override
    public void resetView(Object object) {
		bindComment((Comment) object);
    }
	
	/**
	 * The click listener captures the drama and context given here; the logged-in path requires
	 * context to be a ShowDetailActivity.
	 */
	public WalaSendViewHolder(View contentView, final Drama drama, final Context context) {
		super(contentView);
		sendView = (TextView) contentView.findViewById(R.id.send_wala);
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if(UserSession.getInstance().isLoggedIn()){
					Intent intent = new Intent(AlteRiaApp.getAppContext(), WalaSend2Activity.class);
					intent.putExtra("related_id", drama.dramaid);
					intent.putExtra("related_name", drama.dramaname);
					intent.putExtra("related_tag", "drama");
					intent.putExtra("DRAMA_MODEL", drama);
					// SINGLE_TOP reuses the compose screen if it is already on top instead of
					// stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					((ShowDetailActivity)context).startActivity(intent);
					((ShowDetailActivity)context).overridePendingTransition(R.anim.bk_fade_in, 0);
				} 
				else {
					Intent intent = new Intent(AlteRiaApp.getAppContext(), UserLoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
	}

	public void bindComment(Comment comment) {
	}
	
}
