/*
 * SAX handler that turns a payment order response into a PayOrderFeed: status code and error,
 * account values, discount entries, point and card discount flags, pay methods, bound cards and
 * order amounts. startElement resets the text buffer, creates a Discount, PayMethod or BindCard
 * when its element opens, and sets tagCode (plus sectionType or inOrder) to route the coming text;
 * characters appends to the buffer; endElement either adds a finished object to the feed or stores
 * the buffered text by tagCode. Because leaf names such as isenable, title and cancelable repeat
 * across sections, sectionType decides where their values go.
 */
package unnamed;

import com.android.core.base.xmlparser.GewaraSAXHandler;
import com.android.core.entry.Feed;
import com.alteria.model.pay.BindCard;
import com.alteria.model.pay.Discount;
import com.alteria.model.pay.PayMethod;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PayOrderParser extends GewaraSAXHandler{
	/**
	 * Created anew in startDocument, so each parse run starts with an empty feed.
	 */
	private PayOrderFeed result;
	/**
	 * Routing code for the current leaf's text; -1, -2 and 45 to 50 are used as literals, the rest
	 * are the named constants below.
	 */
	private int tagCode = 0;
	private PayMethod payMethod;
	private Discount discount;
	private BindCard bindCard;
	/**
	 * Holds text of the most recent element only, since startElement replaces it.
	 */
	private StringBuffer buffer;
	
	@Override
	public Feed getFeed() {
		return getResult();
	}
	
	
	//折扣
	private final int discountIdTag = 51;
	private final int descriptionTag = 52;
	private final int isEnableTag = 53;
	private final int titleTag = 54;
	private final int usedDiscountIdTag = 55;
	private final int cancelableTag = 56;
	private final int validUrlTag = 57;
	private final int needSpcodeTag = 58;
	private final int remindTag = 59;
	private final int needBindMobileTag = 60;
	/**
	 * sectionType values: 1 for a discount entry, 2 for pointdiscount, 3 for carddiscount.
	 */
	private final int discountTypeOne = 1;
	private final int discountTypeTwo = 2;
	private final int discountTypeThree = 3;
	/**
	 * Set when a section opens and not cleared when it closes, so shared leaf names keep following
	 * the last opened section.
	 */
	private int sectionType = 0;
	//支付方式
	private final int payNameTag = 61;
	private final int payAliasTag = 62;
	private final int payDescTag = 63;
	private final int balanceSupportTag = 64;
	
	
	//支付积分
	private final int maxPointTag = 65;
	private final int minPointTag = 66;
	
	//下单接口字段
	private final int discountAmountTag = 67;
	private final int totalAmountTag = 68;
	private final int dueTag = 69;
	//绑定卡
	private final int cardNoTag = 32;
	private final int cardNameTag = 33;
	private final int cardTypeTag = 34;
	private final int cardUsageTag = 35;
	private final int cardDiscountIdTag = 36;
	private final int paymethodIconTag = 37;
	
	/**
	 * True only between the order start and end tags; the three order amount fields are stored
	 * only then, so same-named elements elsewhere are ignored.
	 */
	private boolean inOrder = false;
	
	public PayOrderParser() {
		
	}

	/**
	 * Same object getFeed returns; null until startDocument has run.
	 */
	public PayOrderFeed getResult() {
		return result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so they are appended rather than
		// assigned.
		String value = new String(ch, start, length);
		buffer.append(value);
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Holds a parsed flag for the isenable and cancelable cases.
		boolean parsedFlag = false;
		// Container closes add the built object to the feed and skip the switch, leaving tagCode
		// as it was.
		if ("order".equalsIgnoreCase(localName)) {
			inOrder = false;
		} else if ("bindcard".equalsIgnoreCase(localName)) {
			result.addBindCard(bindCard);
		} else if ("paymethod".equalsIgnoreCase(localName)) {
			//chinaSmartMobilePay 不加入支付方式列表
			if(!"chinaSmartMobilePay".equalsIgnoreCase(payMethod.getPayAlias())){
				result.addMethod(payMethod);
			}
		} else if ("discount".equalsIgnoreCase(localName)) {
			result.addDiscount(discount);
		} else {
			switch (tagCode) {
			case -1:
				String codeStr = buffer.toString();
				result.setCode(StringUtil.formatValue(codeStr));
				break;
			case -2:
				String messageStr = buffer.toString();
				result.setError(StringUtil.formatValue(messageStr));
				break;
			case cardNoTag:
				bindCard.no = StringUtil.formatValue(buffer.toString());
				break;
			case cardNameTag:
				bindCard.name = StringUtil.formatValue(buffer.toString());
				break;
			case cardTypeTag:
				bindCard.type = StringUtil.formatValue(buffer.toString());
				break;
			case cardUsageTag:
				bindCard.usage = StringUtil.formatValue(buffer.toString());
				break;
			case cardDiscountIdTag:
				bindCard.discountid = StringUtil.formatValue(buffer.toString());
				break;
			case paymethodIconTag :
				try {
					// Icon text is JSON; only its imgIcon member is kept, optString giving an
					// empty string when absent. Empty text is skipped, and malformed JSON is
					// logged and leaves the icon unchanged.
					String tmpString = buffer.toString().trim();
					if(StringUtil.isNotEmpty(tmpString)){
						JSONObject jsonObject = new JSONObject(tmpString);
						payMethod.paymethodIcon = jsonObject.optString("imgIcon");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 45: //wabi值
				// Numeric fields are trimmed and parsed with Integer.valueOf; empty or non-numeric
				// text throws NumberFormatException out of endElement.
				String wabiNumber = buffer.toString().trim();
				result.wabiValue = Integer.valueOf(wabiNumber);
				break;
			case 46: //充值
				String bankCharge = buffer.toString().trim(); 
				result.bankChargeValue = Integer.valueOf(bankCharge);
				break;
			case 47:  //balance
				String balanceString = buffer.toString().trim(); 
				result.balance = Integer.valueOf(balanceString);
				break;
			case 48: //point
				String pointString = buffer.toString().trim(); 
				result.pointCount = Integer.valueOf(pointString);
				break;
			case 49:  //remain
				String remainString = buffer.toString().trim(); 
				result.remain = Integer.valueOf(remainString); 
				break;
			case 50:  //用户绑定的支付宝信息
				String aliMemberString = buffer.toString();
				result.aliMember = StringUtil.formatValue(aliMemberString);
				break;
			case discountIdTag:
				discount.id = buffer.toString().trim();
				break;
			case descriptionTag:
				discount.description = buffer.toString().trim();
				break;
			case isEnableTag:
				// In a discount entry each isenable is ORed into actAvailable, so one enabled
				// entry suffices: values 0 then 1 give false | true = true.
				if(sectionType == discountTypeOne){
					discount.setIsenable(buffer.toString().trim());
					parsedFlag = parseFlag(buffer.toString().trim());
					result.actAvailable |= parsedFlag;
				}else if(sectionType == discountTypeThree){
					// For the card section both ticketAvailable and enabled take the same flag.
					result.ticketAvailable = result.enabled = parseFlag(buffer.toString().trim());
				}else if(sectionType == discountTypeTwo){
					parsedFlag = parseFlag(buffer.toString().trim());
					result.pointAvailable = result.usePointEnabled = parsedFlag;
				}
				break;
			case titleTag:
				if(sectionType == discountTypeOne){
					discount.title = buffer.toString().trim();
				}else if(sectionType == discountTypeTwo){
					result.usePointMessage = buffer.toString().trim();
				}
				break;
			case usedDiscountIdTag:
				if(sectionType == discountTypeOne){
					discount.usedDiscountId = buffer.toString().trim();
				}else if(sectionType == discountTypeTwo){
					result.pointInfo = buffer.toString().trim();
				}
				break;
			case cancelableTag:
				// parseBoolean accepts true as well as 1, unlike parseFlag used for isenable.
				parsedFlag = parseBoolean(buffer.toString().trim());
				if(sectionType == discountTypeOne){
					discount.setCancelable(buffer.toString().trim());
					// actSelectable is only rewritten while true, so once any discount is not
					// cancelable it stays false: inputs true, 0, 1 leave it true, false, false.
					if(result.actSelectable){
						result.actSelectable = result.discountChangeable = parsedFlag;
					}
				}else if(sectionType == discountTypeThree){
					result.ticketSelectable = parsedFlag;
				}else if(sectionType == discountTypeTwo){
					result.pointDiscountCancelable = parsedFlag;
				}
				break;
			case validUrlTag:
				discount.validUrl = buffer.toString().trim();
				break;
			case needSpcodeTag:
				discount.needSpcode = buffer.toString().trim();
				break;
			case remindTag:
				String str = buffer.toString().trim();
				discount.remind = str;
				// showDiscountTip latches: it turns true on the first non-empty remind and later
				// entries cannot clear it.
				if(!result.showDiscountTip){
					result.showDiscountTip = StringUtil.isNotEmpty(str);
				}
				break;
			case needBindMobileTag:
				discount.needBindMobile = buffer.toString().trim();
				break;
			case payNameTag:
				payMethod.setPayName(buffer.toString().trim());
				break;
			case payAliasTag:
				payMethod.setPayAlias(buffer.toString().trim());
				break;
			case payDescTag:
				payMethod.setPayDesc(buffer.toString().trim());
				break;
			case balanceSupportTag:
				payMethod.setBalanceSupport(buffer.toString().trim());
				break;
				
			case maxPointTag:
				String pointMaxString = buffer.toString().trim(); 
				result.maxPoint = Integer.valueOf(pointMaxString);
				break;
				
			case minPointTag:
				String minPointString = buffer.toString().trim(); 
				result.minPoint = Integer.valueOf(minPointString);
				break;	
			case discountAmountTag:
				if(inOrder)
				{
					result.discountValue = Integer.valueOf(buffer.toString().trim());
				}
				break;
			case totalAmountTag:
				if(inOrder)
				{
					result.priceTotal = Integer.valueOf(buffer.toString().trim());
				}
				break;
			case dueTag:
				if(inOrder)
				{
					result.priceDue = Integer.valueOf(buffer.toString().trim());
				}
				break;
			default:
				break;
			}
			// Cleared after each stored leaf so that the end of an element that set no code, such
			// as pointdiscount or carddiscount, does not write the buffer into the previous field
			// again.
			tagCode = 0;
		}	
	}

	/**
	 * True only for non-empty text equal to 1; 0, true or empty text give false.
	 */
	private boolean parseFlag(String string) {
		boolean result = StringUtil.isNotEmpty(string);
		if(result){
			result = "1".equalsIgnoreCase(string);
		}
		return result;
	}
	
	/**
	 * True for non-empty text equal to 1 or to true in any case, e.g. TRUE; anything else gives
	 * false.
	 */
	private boolean parseBoolean(String string) {
		boolean result = StringUtil.isNotEmpty(string);
		if(result){
			result = "true".equalsIgnoreCase(string) || "1".equalsIgnoreCase(string);
		}
		return result;
	}
	
	@Override
	public void startDocument() throws SAXException {
		result = new PayOrderFeed();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// New buffer per start tag so text from a previous sibling is not carried over.
		buffer = new StringBuffer();
		// code and error match case-sensitively; every other name here ignores case.
		if ("code".equals(localName)) {
			tagCode = -1;
		} else if ("error".equals(localName)) {
			tagCode = -2;
		} else if ("wabi".equalsIgnoreCase(localName)) {
			tagCode = 45;
		} else if ("bankcharge".equalsIgnoreCase(localName)) {
			tagCode = 46;
		} else if ("banlance".equalsIgnoreCase(localName)) {
			tagCode = 47;
		} else if ("pointvalue".equalsIgnoreCase(localName)) {
			tagCode = 48;
		} else if ("remain".equalsIgnoreCase(localName)) {
			tagCode = 49;
			//折扣
		}else if ("discount".equalsIgnoreCase(localName)) {
			// A discount opens both a new Discount and the entry section; pointdiscount and
			// carddiscount only switch the section, their values going to feed fields.
			discount = new Discount();
			sectionType = discountTypeOne;
		}else if("pointdiscount".equalsIgnoreCase(localName)){
			sectionType = discountTypeTwo;
		}else if("carddiscount".equalsIgnoreCase(localName)){
			sectionType = discountTypeThree;
		}else if ("id".equalsIgnoreCase(localName)) {
			tagCode = discountIdTag;
		}else if ("description".equalsIgnoreCase(localName)) {
			tagCode = descriptionTag;
		}else if ("isenable".equalsIgnoreCase(localName)) {
			tagCode = isEnableTag;
		}else if ("title".equalsIgnoreCase(localName)) {
			tagCode = titleTag;
		}else if ("usedDiscountId".equalsIgnoreCase(localName)) {
			tagCode = usedDiscountIdTag;
		}else if ("cancelable".equalsIgnoreCase(localName)) {
			tagCode = cancelableTag;
		}else if ("validUrl".equalsIgnoreCase(localName)) {
			tagCode = validUrlTag;
		}else if ("needSpcode".equalsIgnoreCase(localName)) {
			tagCode = needSpcodeTag;
		}else if ("remind".equalsIgnoreCase(localName)) {
			tagCode = remindTag;
		}else if ("needBindMobile".equalsIgnoreCase(localName)) {
			tagCode = needBindMobileTag;
			//支付方式
		}else if ("paymethod".equalsIgnoreCase(localName)) {
			// Each paymethod starts a new PayMethod that the following leaves fill until its close
			// adds it to the feed.
			payMethod = new PayMethod();
			tagCode = 0;
		}else if ("payname".equalsIgnoreCase(localName)) {
			tagCode = payNameTag;
		} else if ("paymethodIcon".equalsIgnoreCase(localName)) {
			tagCode = paymethodIconTag;
		}else if ("payalias".equalsIgnoreCase(localName)) {
			tagCode = payAliasTag;
		}else if ("applyGewaPay".equalsIgnoreCase(localName)) {
			tagCode = balanceSupportTag;
		}else if ("paydesc".equalsIgnoreCase(localName)) {
			tagCode = payDescTag;
		}else if ("minpoint".equalsIgnoreCase(localName)) {
			tagCode = minPointTag;
		}else if ("maxpoint".equalsIgnoreCase(localName)) {
			tagCode = maxPointTag;
		} 
		
		//下单接口字段
		else if("discountAmount".equalsIgnoreCase(localName)){
			tagCode = discountAmountTag;
		}else if("totalAmount".equalsIgnoreCase(localName)){
			tagCode = totalAmountTag;
		}else if("due".equalsIgnoreCase(localName)){
			tagCode = dueTag;
		}else if ("order".equalsIgnoreCase(localName)) {
			inOrder = true;
			tagCode = 0;
		}
		//绑定卡
		else if ("bindcard".equalsIgnoreCase(localName)) {
			// bindcard children use card-prefixed names, so they do not clash with the discount
			// and paymethod leaves.
			bindCard = new BindCard();
			tagCode = 0;
		} else if ("cardno".equalsIgnoreCase(localName)) {
			tagCode = cardNoTag;
		} else if ("cardname".equalsIgnoreCase(localName)) {
			tagCode = cardNameTag;
		} else if ("cardtype".equalsIgnoreCase(localName)) {
			tagCode = cardTypeTag;
		} else if ("cardusage".equalsIgnoreCase(localName)) {
			tagCode = cardUsageTag;
		} else if ("carddiscountid".equalsIgnoreCase(localName)) { 
			tagCode = cardDiscountIdTag;
		} else if ("alimember".equalsIgnoreCase(localName)) {
			tagCode = 50;
		} else {
			// Unknown elements clear the code so their text is discarded.
			tagCode = 0;
		}
	}
}
