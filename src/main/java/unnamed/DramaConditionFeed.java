/*
 * Collects screens in a public list. addScreen appends, nulls included, and getScreens returns
 * that same list object.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Screen;

import java.util.ArrayList;
import java.util.List;

public class DramaConditionFeed extends Feed{
	public List<Screen> screens = new ArrayList<Screen>();
	
	public void addScreen(Screen screen){
		screens.add(screen);
	}
	
	public List<Screen> getScreens(){
		return screens;
	}
}
