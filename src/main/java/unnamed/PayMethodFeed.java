package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PayMethodFeed extends Feed {

    private List<PayMethod> methods;
    private int methodCount = 0;
    public boolean gewaPayEnabled = false;
    public String alias;
    public String code;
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

    public void addMethods(List<PayMethod> methods) {
        this.methods.addAll(methods);
        this.methodCount = methods.size();
    }

    public void addMethod(PayMethod method) {
        if (methodCount == 0) {
            method.setRecomand(true);
        }
        if (method.getPayAlias().contains("gewaPay")) {
            gewaPayEnabled = true;
        } else {
            methods.add(method);
            methodCount++;
        }
    }

    public List<PayMethod> getMethods() {
        return methods;
    }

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
