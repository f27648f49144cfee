package unnamed;

import com.alteria.R;

/**
 * Photo section of a drama page: shows how many photos the drama (dramaId) has.
 */
public class PhotosFragment extends SectionFragment {

	private PictureFeed photos;
	private String dramaId;

	public static PhotosFragment newInstance(PictureFeed photos, String dramaId) {
		PhotosFragment fragment = of(new PhotosFragment(), null);
		fragment.photos = photos;
		fragment.dramaId = dramaId;
		return fragment;
	}

	@Override
	protected int getTitle() {
		return R.string.star6_photos_title;
	}

	@Override
	protected String getBody() {
		int count = photos == null || photos.getPictures() == null ? 0 : photos.getPictures().size();
		return getString(R.string.star6_photo_count, count);
	}
}
