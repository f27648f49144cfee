package unnamed;

import com.android.core.entry.Feed;

public class CancelAllDiscountFeed extends Feed {
    public String part01;
    public String part02;
    public String part03;
    public String part04;
}
