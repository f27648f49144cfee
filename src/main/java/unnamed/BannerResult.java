package unnamed;

import com.android.core.entry.Feed;

public class BannerResult extends Feed{
	public String first;
	public String second;
	public String third;
	/** 广告图片地址 */
	public String imageUrl;
	/** 跳转目标（剧目、资讯、活动的id或链接） */
	public String target;
	/** 跳转类型：0首页 1剧目 2选座 3资讯 4活动 … */
	public String type;
}
