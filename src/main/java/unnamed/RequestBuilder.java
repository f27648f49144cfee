package unnamed;

public class RequestBuilder {
    public static HttpRequest create() {
        return new HttpRequest<>(ApiUrls.uploadUrl)
                .addStringPart("notLimit", "true")
                .addStringPart("ignoreWaterMark", "true")
                .addStringPart("retSize", "true");
    }
}
