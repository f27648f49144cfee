package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.BindCard;
import com.alteria.model.pay.Discount;
import com.alteria.model.pay.PayMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderFeed2 extends Feed {

    public int amount1;
    public int amount2;
    public int amount3;
    public int amount4;
    public int amount5;
    public int minValue = 500; // 500
    public int maxValue = 10000; // 10000.
    public String text1;
    public String text2 = "";
    public int count1 = 0;
    public int count2 = 0;
    public int count3 = 0;
    public String flag;
    public boolean online = true;
    public boolean supportsCoupon = false;
    public boolean hasBalance = false;
    public boolean hasBindCards = true;
    public boolean selected = false;
    public boolean usable = true;
    public boolean locked = false;
    public boolean gewaPayEnabled = false;

    public List<Discount> discounts;
    public List<PayMethod> methods;
    public List<BindCard> bindCards;

    public OrderFeed2() {
        super();
        discounts = new ArrayList<Discount>();
        methods = new ArrayList<PayMethod>();
        bindCards = new ArrayList<BindCard>();
    }

    public boolean isFlagSet() {
        return StringUtil.isNotEmpty(flag) && "1".equals(flag);
    }

    public Discount getUsedDiscount() {
        Discount d = null;
        Iterator<Discount> iterator = discounts.iterator();
        while (iterator.hasNext()) {
            d = (Discount) iterator.next();
            if (d.isUsed()) {
                return d;
            }
        }
        return null;
    }

    // true only when online, hasBindCards and usable are all off
    public boolean canPayOnline() {
        return !this.online && !hasBindCards && !usable;
    }

    public void clearMethods() {
        methods = new ArrayList<PayMethod>();
    }

    public void addMethods(List<PayMethod> methods, boolean gewaPayEnabled) {
        this.methods.addAll(methods);
        this.gewaPayEnabled = gewaPayEnabled;
    }

    public void addMethod(PayMethod method) {
        if (method.getPayAlias().contains("gewaPay")) {
            gewaPayEnabled = true;
        } else {
            methods.add(method);
        }
    }

    public void addBindCard(BindCard card) {
        bindCards.add(card);
    }

    public void addDiscount(Discount discount) {
        discounts.add(discount);
    }

    public List<PayMethod> getMethods() {
        return methods;
    }

    public List<PayMethod> getBalanceMethods() {
        List<PayMethod> balances = new ArrayList<PayMethod>();
        for (int i = 0; i < methods.size(); i++) {
            PayMethod method = methods.get(i);
            if (method.isSupportBalance()) {
                balances.add(method);
            }
        }

        return balances;
    }
}
