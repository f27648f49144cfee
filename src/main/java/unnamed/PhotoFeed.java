/*
 * Collects pictures for a wala Feed, skipping null ones. getPictures returns the same ArrayList it
 * fills.
 */
package unnamed;

import com.alteria.model.Picture;
import com.alteria.model.wala.Feed;

import java.util.ArrayList;

public class PhotoFeed  extends Feed{
	
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	public void addPicture(Picture picture) {
		if(picture != null)pictures.add(picture);
	}
	
	public ArrayList<Picture> getPictures() {
		return pictures;
	}

}
