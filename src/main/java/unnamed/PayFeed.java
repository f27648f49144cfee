/*
 * Holds a payment request: trade number, amounts, request method, and a list of Pay entries that
 * addPay fills. addPay returns the running count, so the first call returns 1. getPays and
 * getPayList both return the same list. getParam reads only the first Pay entry's parameters.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.Pay;
import com.alteria.model.pay.PayParam;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PayFeed extends Feed{
	public String tradeNo;
	public String totalAmount;
	public String discountAmount;
	public String due;
	public String requestMethod;// 打开支付地址的方式：post或get
	
    private static HashMap<String, String> paramNameMap = new HashMap<String, String>();
    static {
        paramNameMap.put("payurl", "payUrl");
        paramNameMap.put("paramname", "paramName");
        paramNameMap.put("paramvalue", "paramValue");
    }
    
    public PayFeed(){
        super();
    }
    
    private int payCount = 0;

    private List<Pay> pays = new Vector<Pay>(0);

    public int addPay(Pay pay){
        pays.add(pay);
        payCount++;
        return payCount;
    }
    
    public List<Pay> getPays(){
        return pays;
    }

    public List<Pay> getPayList(){
        return pays;
    }

    /**
     * Finds a parameter by name in the first Pay only, ignoring case; the first match wins. It
     * returns null when there are no pays, when the first pay is null, when StringUtil.isEmpty
     * judges the name empty, or when no name matches. With a parameter named PayUrl,
     * getParam("payurl") returns that parameter's value.
     */
    public String getParam(String paramName) {
        if (pays == null || pays.isEmpty() || pays.get(0) == null
                || StringUtil.isEmpty(paramName)) {
            return null;
        }
        
        List<PayParam> payParams = pays.get(0).payParams;
        String paramValue = null;
        PayParam param = null;
        for (int i = 0; i < payParams.size(); i++) {
            param = payParams.get(i);
            if (paramName.equalsIgnoreCase(param.paramName)) {
                paramValue = param.paramValue;
                break;
            }
        }
        
        return paramValue;
    }
        
}
