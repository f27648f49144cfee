package unnamed;

import static org.junit.Assert.assertEquals;

import com.alteria.model.UpGrade;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class UpGradeHandlerTest {

	@Test
	public void parsesTheUpgradeFeed() throws Exception {
		String xml = "<data><versionCode>42</versionCode><versionName> 4.2 </versionName>"
				+ "<upgradeUrl>http://127.0.0.1/app.apk</upgradeUrl><foceversion>40</foceversion>"
				+ "<specificversion>41</specificversion><remark>fixes</remark></data>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		UpGradeHandler handler = new UpGradeHandler();
		org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		UpGrade upGrade = (UpGrade) handler.getFeed();
		assertEquals("42", upGrade.versionCode);
		assertEquals("4.2", upGrade.versionName);
		assertEquals("http://127.0.0.1/app.apk", upGrade.upGradeUrl);
		assertEquals("40", upGrade.foceversion);
		assertEquals("41", upGrade.specificversion);
		assertEquals("fixes", upGrade.remark);
	}
}
