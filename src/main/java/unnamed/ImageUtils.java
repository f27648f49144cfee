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
		int[] wh = new int[] { 0, 0 };
		if (url == null) {
			return wh;
		}
		int x1 = url.indexOf("?w=");
		int y1 = url.indexOf("&h=");
		int x3 = url.indexOf("&r=c") == -1 ? url.length() : url.indexOf("&r=c");
		if (x1 != -1 && y1 != -1) {
			try {
				wh[0] = Integer.parseInt(url.substring(x1 + 3, y1));
				wh[1] = Integer.parseInt(url.substring(y1 + 3, x3));
			} catch (Exception e) {
				wh[0] = 0;
				wh[1] = 0;
			}
		}
		return wh;
	}
}
