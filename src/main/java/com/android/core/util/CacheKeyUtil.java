package com.android.core.util;

import android.text.TextUtils;

/**
 * 缓存KEY工具类
 */
public class CacheKeyUtil {
    private static final String SEPARATOR = "_";

    /** 新手导读消息缓存 **/
    public static final String MSG_CACHE = "MSG_CACHE";

    /** 列表广告缓存 **/
    public static final String INDEX_ADVERT = "INDEX_ADVERT";

    /** 更多影院热门影院缓存 **/
    public static final String HOT_CINEMA = "HOT_CINEMA";

    /** 更多影院推荐影院缓存 **/
    public static final String RECOMMAND_CINEMA = "RECOMMAND_CINEMA";

    /** 影城列表缓存 **/
    public static final String CINEMA_MAP = "CINEMA_MAP";

    /** 更多热映电影缓存 **/
    public static final String HOT_MOVIE = "HOT_MOVIE";

    /** 更多即将上映 **/
    public static final String FUTURE_MOVIE = "FUTURE_MOVIE";

    /** 更多片单推荐 **/
    public static final String RECOMMAND_MOVIE = "RECOMMAND_MOVIE";

    /** 更多活动 **/
    public static final String HOT_RANK = "HOT_RANK";

    /** 用户消息列表缓存 **/
    public static final String USER_MSG_LIST = "USER_MSG_LIST";

    /** 城市列表缓存 **/
    public static final String CITY_LIST = "CITY_LIST";

    /** 区县缓存 **/
    public static final String AREA_LIST = "AREA_LIST";

    /** 完整区县商圈 **/
    public static final String COUNTY_LIST = "COUNTY_LIST";

    /** 地铁列表缓存 **/
    public static final String SUBWAY_LIST = "SUBWAY_LIST";

    /** movie详情 **/
    public static final String MOVIE_DETAIL = "movie_detail";

    /** cinema详情 **/
    public static final String CINEMA_DETAIL = "cinema_detail";

    /** 哇啦详情 **/
    public static final String WALA_DETAIL = "wala_detail";

    /** 活动详情 **/
    public static final String ACTIVITY_DETAIL = "activity_detail";

    /** 哇啦评论 **/
    public static final String WALA_REPLY_LIST = "wala_reply_list";

    /** 城市主页活动列表 **/
    public static final String PLAY_LIST_BY_ACTIVITY = "play_list_by_activity";

    /** 影城主页电影列表 **/
    public static final String MOVIE_LIST_BY_CINEMA = "movie_list_by_cinema";

    /** 图片列表 **/
    public static final String PICTURE_LIST = "picture_list";

    /**
     * 合并KEY
     * 
     * @param prefix
     * @param key
     * @return 合并后的KEY，prefix为空时返回null
     */
    public static String appendKey(final String prefix, final String key) {
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }
        return prefix + SEPARATOR + key;
    }
}
