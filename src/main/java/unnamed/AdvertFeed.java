package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * AdvertFeed
 * 广告列表：全部广告，以及按广告类型（advertType）分出的首页轮播广告和热点演出广告
 * */
public class AdvertFeed extends Feed {

	/** 热点演出广告的advertType，其余类型归入轮播广告 */
	public static final String TYPE_MID = "mid";

	/** 全部广告，按返回顺序 */
	public List<Advert> adverts = new ArrayList<Advert>();
	/** 首页轮播广告 */
	public List<Advert> headAdverts = new ArrayList<Advert>();
	/** 热点演出广告 */
	public List<Advert> midAdverts = new ArrayList<Advert>();

	public void addAdvert(Advert advert) {
		if (advert == null) {
			return;
		}
		adverts.add(advert);
		if (TYPE_MID.equalsIgnoreCase(advert.adType)) {
			midAdverts.add(advert);
		} else {
			headAdverts.add(advert);
		}
	}

	public List<Advert> getAdverts() {
		return adverts;
	}

}
