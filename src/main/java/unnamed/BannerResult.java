package unnamed;

import com.android.core.entry.Feed;

public class BannerResult extends Feed{
	public String first;
	public String second;
	public String third;
}
