package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.CrmDiscount;

/**
 * CrmDiscountFeed
 * 会员折扣和返点
 * */
public class CrmDiscountFeed extends Feed {

	private CrmDiscount crmDiscount = new CrmDiscount();

	public CrmDiscount getCrmDiscount() {
		return crmDiscount;
	}

}
