package unnamed;

import com.android.core.entry.Feed;

/**
 * DramaOpus
 * 剧目花絮：花絮列表的一项，也是花絮详情的结果；离线时由下载记录还原。
 * 几组字段是同一个值在不同页面的名字，解析时一并赋值。
 * */
public class DramaOpus extends Feed {

	public String opusId;
	public String dramaId;
	public String title;
	public String enTitle;
	/** 封面图；列表卡片读imageUrl，详情读picUrl */
	public String logo;
	public String imageUrl;
	public String picUrl;
	/** 更新时间；分享文案读publishDate */
	public String updateTime;
	public String publishDate;
	/** 序号；列表显示读number */
	public String sortNum;
	public String number;
	/** 简介；显示读content */
	public String desc;
	public String content;
	/** 音视频地址；下载读url，播放读downloadUrl */
	public String url;
	public String downloadUrl;

}
