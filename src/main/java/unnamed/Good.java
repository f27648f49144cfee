package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Extprice;
import com.alteria.model.Team;

import java.util.List;

/**
 * Good
 * 商品（拼团、卖品）。商品列表的一项，也是拼团状态（商品详情）的结果，
 * 由拼团页传给确认订单页。
 * */
public class Good extends Feed {

	/** 商品id；列表、确认订单和演出详情分别以这三个名字读取同一个值 */
	public String goodsId;
	public String id;
	public String goodId;
	public String itemId;
	/** 商品名称 */
	public String title;
	/** 商品简称 */
	public String name;
	/** 亮点 */
	public String highlight;
	/** 副标题（拼团页），响应中没有时为null */
	public String subtitle;
	public String subtitle2;
	/** 单价，单位：元 */
	public int unitPrice;
	/** 每单最多购买数 */
	public String maxNum;
	/** 取票方式，A电子票 E快递 C手机取票码 I身份证 */
	public String takemethod;
	public String fromTime;
	public String toTime;
	/** 剩余时间，单位：秒 */
	public float leftTime;
	/** 总票数 */
	public int totalTickets;
	/** 已售票数 */
	public int soldTickets;
	public String hasBuy;
	/** 快递id */
	public String expressid;
	/** 图片（分享图） */
	public String picture;
	public String shareTitle;
	/** 分享内容 */
	public String content;

	/** 阶梯价格（售卖折扣项），价格指示、价格进度和下单分别以这三个名字读取同一个列表 */
	public List<Extprice> extprices;
	public List<Extprice> priceNodes;
	public List<Extprice> priceList;
	/** 我的团，没有时为null */
	public Team team;

}
