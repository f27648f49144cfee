/*
 * Collects theatres in a public list. addTheatre appends, nulls included, and getTheatres returns
 * that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Theatre;

import java.util.ArrayList;
import java.util.List;

public class TheatreFeed extends Feed{
	public List<Theatre> theatres = new ArrayList<Theatre>();
	
	public void addTheatre(Theatre theatre){
		theatres.add(theatre);
	}
	
	public List<Theatre> getTheatres(){
		return theatres;
	}
}
