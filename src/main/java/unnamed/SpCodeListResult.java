/*
 * Exposes a public list of SpCode entries, which is empty when the object is built.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.SpCode;

import java.util.ArrayList;
import java.util.List;

public class SpCodeListResult extends Feed {
	public List<SpCode> spCodes = new ArrayList<SpCode>();
}
