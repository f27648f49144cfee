/*
 * Holds the payment setup for an order awaiting payment. A parser fills it through addMethod,
 * addDiscount and addBindCard, and updatePayMethods later replaces the method list. When addMethod
 * meets the balance method (alias containing "gewaPay"), it keeps that method out of payMethodData
 * and only sets balancePayable. The boolean flags are read by the pay screens, and
 * isPayMethodConfirmed is derived from three of them.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.BindCard;
import com.alteria.model.pay.Discount;
import com.alteria.model.pay.PayMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 待支付订单的支付设置：金额、余额、积分、优惠活动、票券和支付方式。
 * 金额单位：元。
 */
public class PayOrderFeed extends Feed {

    public int wabiValue;// 瓦币
    public int bankChargeValue;// 充值
    public int balance;// 账户余额
    public int pointCount;// 可用积分
    public int remain;
    public int minPoint = 500;// 每次最少使用积分
    public int maxPoint = 10000;// 每次最多使用积分
    public String aliMember;// 用户绑定的支付宝信息

    public int priceTotal;// 订单总额
    public int discountValue;// 已用优惠金额
    public int priceDue;// 应付金额

    /** 优惠活动可用 */
    public boolean actAvailable = false;
    /** 票券可用（票券页以enabled读取同一个值） */
    public boolean ticketAvailable = false;
    public boolean enabled = false;
    /** 积分可用（积分页以usePointEnabled读取同一个值） */
    public boolean pointAvailable = false;
    public boolean usePointEnabled = false;
    /** 积分不可用时的说明 */
    public String usePointMessage;
    /** 已使用积分优惠时为其优惠id */
    public String pointInfo;

    /** 优惠活动可更改（全部可取消时才为true） */
    public boolean actSelectable = true;
    public boolean discountChangeable = true;
    /** 票券可更改 */
    public boolean ticketSelectable = true;
    /** 积分可更改 */
    public boolean pointDiscountCancelable = true;
    /** 有优惠活动带提醒，进入支付页后自动展开优惠 */
    public boolean showDiscountTip = false;
    /** 支付方式中有余额支付（gewaPay） */
    public boolean balancePayable = false;

    public List<Discount> discounts;
    public List<PayMethod> payMethodData;
    public List<BindCard> cardList;

    public PayOrderFeed() {
        super();
        discounts = new ArrayList<Discount>();
        payMethodData = new ArrayList<PayMethod>();
        cardList = new ArrayList<BindCard>();
    }

    /** 第一个已使用的优惠活动，没有时为null */
    public Discount getFirstDiscount() {
        // Walks the discounts in the order they were added, so the earliest-added used discount
        // wins; an empty list gives null.
        Iterator<Discount> iterator = discounts.iterator();
        while (iterator.hasNext()) {
            Discount d = iterator.next();
            if (d.isUsed()) {
                return d;
            }
        }
        return null;
    }

    /** 优惠活动、票券、积分都不能再更改时，支付方式已确定 */
    public boolean isPayMethodConfirmed() {
        // discountChangeable is not consulted. Example: with actSelectable, ticketSelectable and
        // pointDiscountCancelable all false, this returns true; if any one is still true, it
        // returns false.
        return !actSelectable && !ticketSelectable && !pointDiscountCancelable;
    }

    /** 已用优惠交由页面记录后清零 */
    public void resetDiscountState() {
        discountValue = 0;
    }

    public boolean isAliMember() {
        return StringUtil.isNotEmpty(aliMember);
    }

    /** 以选定优惠后返回的支付方式替换当前支付方式 */
    public void updatePayMethods(List<PayMethod> methods, boolean balancePayable) {
        // Copies into a fresh list so that later addMethod calls leave the caller's list
        // untouched. balancePayable comes from the argument rather than from scanning for
        // "gewaPay", so such an entry in methods stays in the list.
        this.payMethodData = new ArrayList<PayMethod>();
        this.payMethodData.addAll(methods);
        this.balancePayable = balancePayable;
    }

    public void addMethod(PayMethod method) {
        // A substring match, so any alias containing "gewaPay" counts; that method is dropped from
        // the list and only raises balancePayable.
        if (method.getPayAlias().contains("gewaPay")) {
            balancePayable = true;
        } else {
            payMethodData.add(method);
        }
    }

    public void addBindCard(BindCard card) {
        cardList.add(card);
    }

    public void addDiscount(Discount discount) {
        discounts.add(discount);
    }

    public List<PayMethod> getNormalMethods() {
        // Returns the live list, so the caller's edits change this feed.
        return payMethodData;
    }

    /** 可与余额组合支付的方式 */
    public List<PayMethod> getBalanceMethods() {
        // Filters payMethodData into a new list and keeps the original order.
        List<PayMethod> balances = new ArrayList<PayMethod>();
        for (int i = 0; i < payMethodData.size(); i++) {
            PayMethod method = payMethodData.get(i);
            if (method.isSupportBalance()) {
                balances.add(method);
            }
        }

        return balances;
    }
}
