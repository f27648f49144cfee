/*
 * Sorts incoming pay methods. addMethod flags the first method added as recommended, and a method
 * whose alias contains gewaPay sets balanceEnabled instead of being listed. methodCount tracks the
 * list size and bounds getBalanceMethods, which copies the methods that support balance into a new
 * list. addMethods appends a whole list without this sorting.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PayMethodFeed extends Feed {

    private List<PayMethod> methods;
    private int methodCount = 0;
    /** 可用余额（格瓦拉余额）支付：支付方式中有gewaPay */
    public boolean balanceEnabled = false;
    public String tradeNo;
    public int totalAmount;
    public int discountAmount;
    /** 应付金额，单位：元 */
    public int price;
    /** 支付状态，success：已支付完成 */
    public String payStatus;
    /** 用户绑定的支付宝信息 */
    public String aliMember;
    /** 有支付方式带角标 */
    public boolean hasIconFlag = false;
    public String alias;
    public int minAmount;
    public int maxAmount;
    public String title;
    public int sortOrder;
    public boolean recommended;

    public PayMethodFeed() {
        super();
        this.methods = new Vector<PayMethod>(0);
    }

    public PayMethodFeed(List<PayMethod> methods) {
        super();
        this.methods = new Vector<PayMethod>(0);
        addMethods(methods);
    }

    /**
     * Resets methodCount to the list size, so later addMethod calls no longer treat a method as
     * the first one.
     */
    public void addMethods(List<PayMethod> methods) {
        this.methods.addAll(methods);
        this.methodCount = this.methods.size();
    }

    /**
     * The recommend check runs before the alias check. If the first method is the balance one, it
     * is flagged but not stored. methodCount is then still 0, so the next method added is flagged
     * too.
     */
    public void addMethod(PayMethod method) {
        if (methodCount == 0) {
            method.setRecomand(true);
        }
        if (method.getPayAlias().contains("gewaPay")) {
            balanceEnabled = true;
        } else {
            methods.add(method);
            methodCount++;
        }
    }

    public List<PayMethod> getNormalMethods() {
        return methods;
    }

    /** 可与余额组合支付的方式 */
    public List<PayMethod> getBalanceMethods() {
        List<PayMethod> balances = new ArrayList<PayMethod>();
        for (int i = 0; i < methodCount; i++) {
            PayMethod method = methods.get(i);
            if (method.isSupportBalance()) {
                balances.add(method);
            }
        }

        return balances;
    }

}
