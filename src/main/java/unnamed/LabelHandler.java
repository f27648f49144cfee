/*
 * Turns each bigLabel element into a Label and adds it to a LabelFeed created at document start.
 * Child elements set a positive state, and endElement stores their trimmed text on the current
 * label. Shared elements such as code and error are handled by WalaBaseHandler. bigLabel is
 * matched without regard to case; the other names must match exactly.
 */
package unnamed;

import com.alteria.model.wala.Feed;
import com.alteria.model.wala.Label;
import com.alteria.model.wala.LabelFeed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LabelHandler extends WalaBaseHandler {
	 private LabelFeed labelFeed;
	 private Label label;
	 private final int idTag = 1;
	 private final int nameTag = 2;
	 private final int pinyinTag = 3;
	 private final int remarkTag = 4;
	 private final int logoTag = 5;
	 private final int coverTag = 6;
	 private final int commentCountTag = 7;

	@Override
	public Feed getResultFeed() {
		return labelFeed;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		labelFeed = new LabelFeed();
	}
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("bigLabel".equalsIgnoreCase(localName)){
			   // Fields are written into this label, so they must follow a bigLabel start tag.
			   label = new Label();
		}else if ("name".equals(localName)) {
			state = nameTag;
		} else if ("id".equals(localName)) {
			state = idTag;
		}else if ("pinyin".equals(localName)){
			state = pinyinTag;
		}else if ("remark".equals(localName)){
			state = remarkTag;
		}else if ("logo".equals(localName)){
			state = logoTag;
		}else if ("cover".equals(localName)){
			state = coverTag;
		}else if ("commentcount".equals(localName)){
			state = commentCountTag ;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		super.endElement(uri, localName, qName);
		if ("bigLabel".equalsIgnoreCase(localName)){
			  // The label is added on the closing tag, after its children have filled it.
			  labelFeed.addWalaTag(label);
		} else {
			switch(state){
			case idTag:
				   String idstr = text.toString().trim();
				   // parseInt throws NumberFormatException on empty or non-numeric text, which
				   // ends the parse.
				   label.id =Integer.parseInt(idstr);
				   break;
			case nameTag :
				     label.name = text.toString().trim();
				   break;
			case pinyinTag:
				     label.pinyin =text.toString().trim();
				    break;
			case remarkTag:
				    label.remark =text.toString().trim();
				  break;
			case logoTag:
				     label.logo =text.toString().trim();
				  break;
			case coverTag :
				     label.cover =text.toString().trim();
				  break;
			case commentCountTag :
				   try{
					   // Unlike id, a bad count is swallowed here, and commentcount keeps its
					   // previous value.
					   label.commentcount =Integer.valueOf(text.toString().trim()) ;
				  }catch (Exception e){
					  
				  }
					  break;
			}
		}
		// Reset after every end tag so a closing parent does not overwrite the last field.
		state =0;
	}
}
