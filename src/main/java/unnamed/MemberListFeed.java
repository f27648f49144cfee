/*
 * Holds a public member list, which is null until it is assigned.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Member;

import java.util.List;

public class MemberListFeed extends Feed{
	
	public List<Member> members;
}
