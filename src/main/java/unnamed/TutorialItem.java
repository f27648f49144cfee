package unnamed;

import java.io.Serializable;

/**
 * One guide card's content: its number, title, text and picture URL.
 */
public class TutorialItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String number;
	public String title;
	public String content;
	public String imageUrl;
}
