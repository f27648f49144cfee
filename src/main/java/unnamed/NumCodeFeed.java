/*
 * Collects number codes in the order they arrive. addCode skips null, and getNumCodes returns that
 * same list object.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.NumCode;

import java.util.ArrayList;
import java.util.List;

public class NumCodeFeed extends Feed{
	
	private List<NumCode> codes = new ArrayList<NumCode>();
	
	public List<NumCode> getNumCodes(){
		return codes;
	}
	
	public void addCode(NumCode code){
		if(code != null) codes.add(code);
	}
}
