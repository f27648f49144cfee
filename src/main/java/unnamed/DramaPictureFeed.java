/*
 * Plain holder for one goods item's id, title strings, pictures and related drama, with no logic
 * of its own.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Drama;
import com.alteria.model.Picture;

import java.util.List;

public class DramaPictureFeed extends Feed{
	public String goodsId;
	public String title;
	public String subtitle;// 拼团提示，以@@分隔
	public String summary;// 拼团规则，以@@分隔
	public List<Picture> pictures;
	
	public Drama drama;
	
}
