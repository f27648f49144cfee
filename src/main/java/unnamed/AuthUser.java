package unnamed;

public class AuthUser {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
}
