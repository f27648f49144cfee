package unnamed;

/**
 * 图片地址工具
 */
public class ImageUtils {

	/**
	 * 解析地址中?w=和&h=后的宽高，例如"a.jpg?w=200&h=300&r=c"得到{200, 300}
	 * @return 宽高，解析不出时为0
	 */
	public static int[] parseSize(String url) {
		int[] size = new int[] { 0, 0 };
		if (url == null) {
			return size;
		}
		int widthStart = url.indexOf("?w=");
		int heightStart = url.indexOf("&h=");
		int heightEnd = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
		if (widthStart != -1 && heightStart != -1) {
			try {
				size[0] = Integer.parseInt(url.substring(widthStart + 3, heightStart));
				size[1] = Integer.parseInt(url.substring(heightStart + 3, heightEnd));
			} catch (Exception e) {
				size[0] = 0;
				size[1] = 0;
			}
		}
		return size;
	}
}
