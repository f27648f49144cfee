package com.alteria.activities.wala;

/**
 * Detail of a short or long wala opened from a list (for example a style list). It is the wala
 * detail screen, which loads the comment by its id; these are the extra keys callers fill.
 */
public class ShortAndLongWalaDetailActivity extends WalaDetailActivity {

	/** Comment id of the wala to show (read by the detail screen). */
	public static final String COMMENT_ID = "commentid";
	/** Id of the style the wala belongs to, when opened from a style list. */
	public static final String STYLE_ID = "styleid";
	/** Position of the wala in the list it was opened from. */
	public static final String WALA_LIST_POSITION = "wala_list_position";
	/** Wala type, as in WalaSendBaseActivityV3 (for example GE_DIAO_WALA). */
	public static final String WALAL_TYPE = "wala_type";
}
