/*
 * Serializable holder for one share's title, text, link and image path or URL.
 */
package unnamed;

import java.io.Serializable;

/**
 * 分享实体类
 */
public class ShareRecord implements Serializable {

	public String imagePath;
	public String imageUrl;
	public String title;
	public String url;
	public String text;
	
}
