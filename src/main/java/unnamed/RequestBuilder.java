/*
 * Static helpers giving the Open API address and an upload HttpRequest already carrying three
 * fixed string parts.
 */
package unnamed;

public class RequestBuilder {
    /** FeedRequest2的请求地址，与FeedRequest相同的Open API */
    public static String getResquest() {
        return ApiUrls.getOpenApiUrl();
    }

    public static HttpRequest create() {
        return new HttpRequest<>(ApiUrls.uploadUrl)
                .addStringPart("notLimit", "true")
                .addStringPart("ignoreWaterMark", "true")
                .addStringPart("retSize", "true");
    }
}
