package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.core.base.xmlparser.SaxParser;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class AdvertHandlerTest {

	private static AdvertFeed parse(String xml) throws Exception {
		AdvertHandler handler = new AdvertHandler();
		SaxParser.newInstance().parse(new InputSource(new StringReader(xml)), handler);
		AdvertFeed feed = (AdvertFeed) handler.getFeed();
		feed.exeTimeExp();
		return feed;
	}

	@Test
	public void readsEachAdvertOfTheList() throws Exception {
		AdvertFeed feed = parse("<data><advertList>"
				+ "<advert><title>Spring gala</title><advlogo>http://127.0.0.1/img/1.png</advlogo>"
				+ "<link>http://127.0.0.1/page/1</link><relatedid>11</relatedid></advert>"
				+ "<advert><title>Opera week</title><relatedid>12</relatedid></advert>"
				+ "</advertList></data>");
		assertTrue(feed.success());
		assertEquals(2, feed.getAdverts().size());
		assertEquals("Spring gala", feed.getAdverts().get(0).title);
		assertEquals("http://127.0.0.1/img/1.png", feed.getAdverts().get(0).advLogo);
		assertEquals("12", feed.getAdverts().get(1).relatedId);
	}

	@Test
	public void anErrorAnswerIsNoSuccessAndCarriesItsMessage() throws Exception {
		AdvertFeed feed = parse("<data><code>4001</code><error>citycode is missing</error></data>");
		assertFalse(feed.success());
		assertEquals("4001", feed.getCode());
		assertEquals("citycode is missing", feed.getError());

		AdvertFeed clock = parse("<data><code>20</code><error>time</error></data>");
		assertEquals("您的时间设置有误，请更新为标准北京时间！", clock.getError());
	}
}
