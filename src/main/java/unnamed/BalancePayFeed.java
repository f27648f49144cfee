package unnamed;

import com.android.core.entry.Feed;

public class BalancePayFeed extends Feed{
	public String part01;
	public String part02;
	public String part03;
	public String part04;
	public String part05;
	public String part06;
}
