/*
 * Collects pictures in the order they are added, skipping null ones. getPictures returns the same
 * ArrayList it fills.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Picture;

import java.util.ArrayList;

public class PictureFeed extends Feed{
	
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	
	public void addPicture(Picture picture) {
		if(picture != null)pictures.add(picture);
	}
	
	public ArrayList<Picture> getPictures() {
		return pictures;
	}

}
