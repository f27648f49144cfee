/*
 * Parses one news detail response with SAX into a NewsDetailFeed. A news start tag creates the
 * News object that the later field tags fill, while code and error are written to the feed itself.
 * The newcontent element holds a JSON array. parseNewContent decodes it with Gson and flattens
 * each entry into a text item followed by its image items, which become news.newsContents.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.ImgAttribute;
import com.alteria.model.News;
import com.alteria.model.NewsContentItem;
import com.alteria.model.NewsContentItem.ItemType;
import com.alteria.model.Picture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsDetailXmlHandler extends GewaraSAXHandler {
	private StringBuffer buffer;

	private News news;
	private NewsDetailFeed feed = new NewsDetailFeed();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
		buffer.append(string);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Cleared at every start tag, so each end tag reads only the text since the latest start.
		// characters appends because SAX may deliver one text node in several chunks.
		buffer = new StringBuffer();
		// Field tags must follow this start tag, since news is null until then.
		if (localName.equalsIgnoreCase("news")) {
			news = new News();
			feed.setNews(news);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (localName.equalsIgnoreCase("title")) {
			news.title =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("newsid")) {
			news.newsId =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("logo")) {
			news.logo =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("linksource")) {
			news.linkSource =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("citycode")) {
			news.cityCode = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("category")) {
			news.category = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("commentCount")) {
			news.commentCount =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("iscollect")) {
			news.iscollect =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("content")) {
			news.content =  StringUtil.formatText(buffer.toString());
		} else if (localName.equalsIgnoreCase("newcontent")) {// 新版资讯详情内容列表
			parseNewContent( StringUtil.formatText(buffer.toString()));
		} else if (localName.equalsIgnoreCase("categoryid")) {
			news.categoryid =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("tips")) {
			news.tips =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("addtime")) {
			news.addtime = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("clickedtimes")) {
			news.clickedtimes =  StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("code")) {
			feed.code = StringUtil.clean(buffer.toString());
		} else if (localName.equalsIgnoreCase("error")) {
			feed.error = StringUtil.clean(buffer.toString());
		}
	}

	@Override
	public Feed getFeed() {
		return feed;
	}
	
	
	// Splits the JSON content list into text items and image items
	private void parseNewContent(String str){
		Gson parser = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// NewsContentItem objects instead of generic maps.
		Type type = new TypeToken<List<NewsContentItem>>(){}.getType();
		// Malformed JSON makes Gson throw JsonSyntaxException, which propagates out of endElement.
		// A null result leaves newsContents as it was.
		List<?> list = (List<?>) parser.fromJson(str, type);
		if(list != null){
			List<NewsContentItem> newsItemList = new ArrayList<NewsContentItem>();
			// Example: an entry with text "a" and images with url u1 and an empty url yields two
			// items, TEXT "a" then IMAGE u1. The blank url is skipped, and source order is kept
			// across entries.
			for(Object obj : list){
				NewsContentItem item = (NewsContentItem) obj;
				if(StringUtil.isNotBlank(item.text)){
					NewsContentItem newsitem = new NewsContentItem();
					newsitem.type= ItemType.TEXT;
					newsitem.text = item.text; 
					newsItemList.add(newsitem);
				}
				if(item.imgAttribute != null && item.imgAttribute.size()>0){
					for(ImgAttribute imgattr :item.imgAttribute){
						if(StringUtil.isNotBlank(imgattr.imgUrl)){
							NewsContentItem newsitem = new NewsContentItem();
							newsitem.type = ItemType.IMAGE;
							Picture pic = new Picture();
							// Height and width are copied only when present; otherwise the Picture
							// keeps its own defaults.
							if(imgattr.height != null){
								pic.pich=imgattr.height; 
							}
							if(imgattr.width != null){
								pic.picw=imgattr.width; 
							}
							pic.pictureUrl =imgattr.imgUrl;
							newsitem.picture = pic;
							newsItemList.add(newsitem);
						}
						
					}
				}
			}
			// Assigned only after every entry is processed, replacing any earlier list.
			news.newsContents= newsItemList;
		}
	}
}
