/*
 * Mutable holder of content fields (title, text, url, image) plus a platform user's id, nickname
 * and token.
 */
package unnamed;

public class AuthUser {
    public String title;
    public String content;
    public String url;
    public String imageUrl;

    /** 授权平台名（ShareSDK 平台名） */
    public String platform;
    public String userId;
    public String nickName;
    public String token;
}
