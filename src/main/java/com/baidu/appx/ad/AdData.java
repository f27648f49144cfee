/*
 * Builds an ad description from a JSON object and exposes its display text, colors, images and
 * icon through small accessor views. parse reads each short key with a string fallback and turns
 * numeric codes into enums, whose fromValue methods map unknown codes to a fixed default. The
 * private style, info, icon and message fields are reached through getStyle, getInfoAccessor,
 * getIconStyle and getMessageAccessor. Each of these returns a new anonymous object that reads
 * this AdData directly and, where it has setters, writes it directly, so a change made through one
 * view shows in the others.
 */
package com.baidu.appx.ad;

import com.baidu.appx.util.JsonUtil;
import com.baidu.appx.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析Json
 */
public class AdData {
    /** 广告请求Id */
    public String requestId;

    public String md5;

    /** 广告类型 */
    public AdType adType;

    /** 广告宿主Id */
    public String appIdentifier;

    /** 广告提示词 */
    private String adInfo;

    /** 是否沉浸式 */
    public boolean fullScreen;

    /**
     * View of the title, text color, summary and background; setBackgroundImage is its only write.
     */
    public interface StyleAccessor {
        String getTitle();
        String getTextColor();
        String getSummary();
        String getBackgroundImage();
        String getBackgroundColor();
        void setBackgroundImage(String image);
    }

    /**
     * Adds the icon URL, with its own setter, to the style view.
     */
    public interface IconAccessor extends StyleAccessor {
        String getIcon();

        void setIcon(String icon);
    }

    /**
     * Read and write view over the ad info text.
     */
    public interface InfoAccessor {
        String getInfo();

        void setInfo(String info);
    }

    /**
     * Read-only view of the message text; within AdData only parse assigns it.
     */
    public interface MessageSource {
        String getMessage();
    }

    /** 广告入口 */
    public enum AdPosition {
        /** 上方滑入 */
        ADPOS_FROM_UP(0),
        /** 下方滑入 */
        ADPOS_FROM_DOWN(1),
        /** 左方滑入 */
        ADPOS_FROM_LEFT(2),
        /** 右方滑入 */
        ADPOS_FROM_RIGHT(3);

        /**
         * The numeric code that getValue returns.
         */
        private int value;
        AdPosition(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /** 广告样式 */
    public enum AdForm {
        /** 图片 */
        ADFORM_IMAGE(1),
        /** 图文 */
        ADFORM_IMAGE_TEXT(2),
        /** 文字 */
        ADFORM_TEXT(3),
        /** HTML */
        ADFORM_HTML(4);

        private int value;
        AdForm(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear scan over the constants. An unknown code falls back to ADFORM_TEXT instead of
         * failing; this includes 0, which parse uses when the "admt" fallback applies.
         */
        public static AdForm fromValue(int val) {
            for (AdForm form : AdForm.values()) {
                if (form.getValue() == val) {
                    return form;
                }
            }
            return ADFORM_TEXT;
        }
    }

    /** 广告出入方向 */
    public enum AdDirection {
        /** 随机 */
        ADDIR_RANDOM(0),
        /** 上 */
        ADDIR_FROM_UP(1),
        /** 下 */
        ADDIR_FROM_DOWN(2),
        /** 左 */
        ADDIR_FROM_LEFT(3),
        /** 右 */
        ADDIR_FROM_RIGHT(4);

        private int value;
        AdDirection(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes fall back to ADDIR_RANDOM, which is also the exact match for parse's
         * fallback code 0.
         */
        public static AdDirection fromValue(int val) {
            for (AdDirection direction : AdDirection.values()) {
                if (direction.getValue() == val) {
                    return direction;
                }
            }
            return ADDIR_RANDOM;
        }
    }

    /** 广告类型 */
    public enum AdType {
        /** 对话框形广告 */
        ADTYPE_DIALOG(1),
        /** 横幅形广告*/
        ADTYPE_HOR(2),
        /** 全屏形样式 */
        ADTYPE_FULL(3),
        /** 其他类型 */
        ADTYPE_OTHER(5);

        private int value;
        AdType(int val) {
           value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes with no constant, such as 0 or 4, fall back to ADTYPE_HOR, so parse's "0" fallback
         * for "attr" yields ADTYPE_HOR.
         */
        public static AdType fromValue(int val) {
            for (AdType type : AdType.values()) {
                if (type.getValue() == val) {
                    return type;
                }
            }
            return ADTYPE_HOR;
        }
    };

    /** 广告响应样式 */
    public enum ClickType {
        /** 下载APK */
        ADCLICK_DOWNLOAD_APP(0),
        /** 跳转网页 */
        ADCLICK_WEB_PAGE(1),
        /** 其他方式 */
        ADCLICK_OTHERS(4);

        private int value;

        ClickType(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes such as 2 or 3 fall back to ADCLICK_DOWNLOAD_APP, which is also the match
         * for code 0.
         */
        public static ClickType fromValue(int val) {
            for (ClickType clickType : ClickType.values()) {
                if (clickType.getValue() == val) {
                    return clickType;
                }
            }
            return ADCLICK_DOWNLOAD_APP;
        }
    }

    /** 广告标题 */
    private  String title;

    /** 广告摘要 */
    private String summary;

    /** 广告背景图 */
    private String backgroundImage;

    /** 广告背景颜色 */
    private String backgroundColor;

    /** 广告文字颜色 */
    private String textColor;

    /** 广告样式 */
    public AdForm adForm;

    /** 广告刷新频率 */
    public float refreshRate;

    /** 广告出入方向 */
    public AdDirection adDirection;

    /** 广告展示图片列表 */
    public JSONArray imageUrls;

    /** 广告ICON */
    private String iconUrl;

    /** 广告标签点击链接数组*/
    public JSONArray clickUrls;

    /** 广告主点击链接 */
    public String clickUrl;

    /** 广告响应类型 */
    public ClickType clickType;

    /** 广告文本 */
    private String message;

    /**
     * @param data json数据
     * @return AdData对象，data为null时返回null
     */
    public static AdData parse(JSONObject data) {
        // A null input gives null, not an empty AdData, so callers must check the result.
        if (data == null) {
            return null;
        }

        AdData result = new AdData();

        /** 广告body中解析 */
        result.adForm = AdForm.fromValue(Integer.valueOf(JsonUtil.getString(data, "admt", "0")));
        // Each text field takes the string JsonUtil returns for its short key, with an empty
        // string passed as the fallback.
        result.message = JsonUtil.getString(data, "adm", "");
        result.adInfo = JsonUtil.getString(data, "adi", "");
        result.iconUrl = JsonUtil.getString(data, "adicon", "");
        result.title = JsonUtil.getString(data, "adt", "");
        result.summary = JsonUtil.getString(data, "ads", "");
        // Float.valueOf and the Integer.valueOf calls here throw NumberFormatException for a
        // non-numeric value, and parse does not catch it, so the exception reaches the caller.
        result.refreshRate = Float.valueOf(JsonUtil.getString(data, "rm", "0.0"));
        result.backgroundImage = JsonUtil.getString(data, "bgimage", "");
        result.textColor = JsonUtil.getString(data, "textcolor", "");
        result.backgroundColor = JsonUtil.getString(data,"bgcolor", "");
        result.adDirection = AdDirection.fromValue(Integer.valueOf(JsonUtil.getString(data, "ad_direction", "0")));
        // The two URL arrays come from JsonUtil.getJsonArray, which is given no fallback argument.
        result.imageUrls = JsonUtil.getJsonArray(data, "iurlArr");
        result.clickUrls = JsonUtil.getJsonArray(data, "curlArr");
        result.clickUrl = JsonUtil.getString(data, "adcurl", "");
        result.clickType = ClickType.fromValue(Integer.valueOf(JsonUtil.getString(data, "adct", "0")));
        result.requestId = JsonUtil.getString(data, "requestid", "");
        result.md5 = JsonUtil.getString(data, "md5", "");
        result.appIdentifier = JsonUtil.getString(data, "appidentifier", "");
        // Only a parsed value of exactly 1 sets fullScreen; 0, 2 or the "0" fallback all give
        // false.
        int fullScreen = Integer.valueOf(JsonUtil.getString(data, "ft", "0"));
        result.fullScreen =  fullScreen == 1;
        result.adType = AdType.fromValue(Integer.valueOf(JsonUtil.getString(data, "attr", "0")));

        return result;
    }

    /**
     * Each call returns a fresh view bound to this instance; views share state only through
     * AdData's own fields.
     */
    public StyleAccessor getStyle() {
        return new StyleAccessor() {
            @Override
            public String getTitle() {
                return AdData.this.title;
            }

            @Override
            public String getTextColor() {
                return AdData.this.textColor;
            }

            @Override
            public String getSummary() {
                return AdData.this.summary;
            }

            @Override
            public String getBackgroundImage() {
                return AdData.this.backgroundImage;
            }

            @Override
            public String getBackgroundColor() {
                return AdData.this.backgroundColor;
            }

            @Override
            public void setBackgroundImage(final String image) {
                // The image passes through StringUtil.sanitize before it is stored, so later reads
                // from either style view return the sanitized form.
                AdData.this.backgroundImage = StringUtil.sanitize(image);
            }
        };
    }

    public InfoAccessor getInfoAccessor() {
        return new InfoAccessor() {
            @Override
            public String getInfo() {
                return AdData.this.adInfo;
            }

            @Override
            public void setInfo(final String info) {
                // The info text is also passed through StringUtil.sanitize before it is stored.
                AdData.this.adInfo = StringUtil.sanitize(info);
            }
        };
    }

    /**
     * Repeats the getters of getStyle and adds icon access; both views write the same
     * backgroundImage field.
     */
    public IconAccessor getIconStyle() {
        return new IconAccessor() {
            @Override
            public String getTitle() {
                return AdData.this.title;
            }

            @Override
            public String getTextColor() {
                return AdData.this.textColor;
            }

            @Override
            public String getSummary() {
                return AdData.this.summary;
            }

            @Override
            public String getBackgroundImage() {
                return AdData.this.backgroundImage;
            }

            @Override
            public String getBackgroundColor() {
                return AdData.this.backgroundColor;
            }

            @Override
            public String getIcon() {
                return AdData.this.iconUrl;
            }

            @Override
            public void setBackgroundImage(final String image) {
                AdData.this.backgroundImage = StringUtil.sanitize(image);
            }

            @Override
            public void setIcon(final String icon) {
                // The icon URL is stored only in its sanitized form.
                AdData.this.iconUrl = StringUtil.sanitize(icon);
            }
        };
    }

    /**
     * Exposes only the message getter, with no setter.
     */
    public MessageSource getMessageAccessor() {
        return new MessageSource() {
            @Override
            public String getMessage() {
                return AdData.this.message;
            }
        };
    }
}
