package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Drama;
import com.alteria.model.Picture;

import java.util.List;

public class DramaPictureFeed extends Feed{
	public String title;
	public String subtitle;
	public String summary;
	public List<Picture> pictures;
	
	public Drama drama;
	
}
