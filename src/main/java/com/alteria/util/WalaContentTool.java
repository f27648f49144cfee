/*
 * Turns raw comment text into styled Android spans: newlines become HTML breaks, "@[json]"
 * mentions become clickable names, and bracketed emoji codes become image spans looked up in a
 * lazily built code-to-file map. Comment bodies are trimmed to a line budget that depends on
 * pictures, title and spoiler state, and stored in a 200-entry LRU cache. Comment ids and reply
 * ids share one key space in that cache. buildCommentBody also pre-builds and caches every reply
 * span, so a later getCommentSpan or buildReCommentSpan call for the same ids is a cache hit.
 * Label lists become a single string with a click span over each name.
 */
package com.alteria.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.util.LruCache;

import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.model.Comment;
import com.alteria.model.ReComment;
import com.alteria.model.wala.Label;
import com.alteria.views.EllipsizingTextView;
import com.alteria.views.emoticon.EmojiconSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import unnamed.ReplyRecord;
import unnamed.ShowDetailAdapter;
import unnamed.StringUtil;
import unnamed.DisplayUtil;

public class WalaContentTool {
    //缓存span，只留最近的 200 条
    private static LruCache<String, SpannableString> spanCache = new LruCache<>(200);
    /**
     * 获取表情的map
     *
     * @return
     */
    public static HashMap<String, String> getEmojiMap() {
        // Built once on first use; the low-resolution check below is therefore read only at that
        // moment. Keys keep insertion order: "[xg01]".."[xg020]" map to "xg01".."xg020", then
        // "[jd01]".."[jd055]" map to "f01".."f055" (or "fh01".. on low resolution).
        if (emojiMap == null) {
            emojiMap = new LinkedHashMap<String, String>();
            for (int i = 1; i <= 20; i++) {
                StringBuffer sb = new StringBuffer();
                StringBuffer ss = new StringBuffer();
                sb.append("[xg0").append(i).append("]");
                ss.append("xg0").append(i);
                emojiMap.put(sb.toString(), ss.toString());
            }
            String fileHead = "f0";
            if(DisplayUtil.isLowResolution(AlteRiaApp.getAppContext())) {
                fileHead = "fh0";
            }
            for (int i = 1; i <= 55; i++) {
                StringBuffer sb = new StringBuffer();
                StringBuffer ss = new StringBuffer();
                sb.append("[jd0").append(i).append("]");
                ss.append(fileHead).append(i);
                emojiMap.put(sb.toString(), ss.toString());
            }
        }
        return emojiMap;
    }

    /**
     * 给评论加替换表情
     */
    public static SpannableString buildExpressionText(Context context, String commentContent, int sizeDp, int offDp) {
        // Null input becomes empty text, so callers always get a non-null span.
        if (commentContent == null)
            commentContent = "";

        Pattern linePattern = Pattern.compile("\n", Pattern.CASE_INSENSITIVE);

        // Newlines are turned into <br> before HTML parsing, because Html.fromHtml treats raw
        // newlines as plain whitespace and would drop the line breaks.
        Spanned sText = Html.fromHtml(insertLineBreaks(commentContent, linePattern));
        SpannableString spanableInfo = new SpannableString(sText);


        // Mentions are replaced before emoji scanning, since replacement changes text offsets and
        // emoji spans set earlier would shift.
        spanableInfo = linkifyAtMentions(context, spanableInfo);

        //表情
        Pattern expressionPattern = Pattern.compile("\\[((xg)|(jd))?0[0-9]+\\]", Pattern.CASE_INSENSITIVE);
        // Emoji scanning starts at index 0; any failure is logged and the span is returned with
        // mention links but possibly without emoji.
        try {
            setEmojiSpans(context, spanableInfo, expressionPattern, 0, sizeDp, offDp);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spanableInfo;
    }

    /**
     * Adds a freshly posted reply to the matching comment in the adapter and refreshes only that
     * row.
     */
    public static void addReplyToComment(ShowDetailAdapter adapter, ReplyRecord replyRecord) {
        if (adapter == null || replyRecord == null) {
            return;
        } else if (adapter.getItemCount() <= replyRecord.position || replyRecord.position < 0) {
            return;
        }

        Comment comment = adapter.getComment(replyRecord.position);
        // The record's text must equal the comment id at that position; if the list changed and
        // another comment now sits there, nothing is touched.
        if (comment == null
                || !replyRecord.text.equals(comment.commentid)) {
            return;
        }
        if (comment.reCommentList == null) {
            comment.reCommentList = new ArrayList<>();
        }

        if (replyRecord.reComment != null) {
            // Inserted at index 0 so the newest reply shows first.
            comment.reCommentList.add(0, replyRecord.reComment);
        }
        // The count comes from the record, not from the list size, since the list may hold only
        // some of the replies.
        comment.replycount = String.valueOf(replyRecord.count);
        adapter.refreshComment(replyRecord.position);
    }

    private static void cacheSpan(String key, SpannableString span) {
        spanCache.put(key, span);
    }

    private static SpannableString getCachedSpan(String key) {
        return spanCache.get(key);
    }

    /**
     * Builds the display span for a comment body, caches it under the comment id (or relate id
     * when that is empty), and also builds and caches each reply span.
     */
    public static SpannableString buildCommentBody(final Context context, Comment comment,final String showTitle) {
        SpannableString body;
        String sBody = comment.body;

        try {
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.wala_body_margin);
            final int maxWidth = DisplayUtil.getScreenWidth(context) - padding;
            int maxLine = 2;
            // A body starting with "#<showTitle>#" has that prefix cut, so the show name is not
            // repeated inside its own detail page.
            String removeTitle = "#" + showTitle + "#";//剔除最前面的#电影名#
            if (!TextUtils.isEmpty(sBody) && sBody.startsWith(removeTitle)) {
                sBody = sBody.substring(removeTitle.length());
            }

            if (!TextUtils.isEmpty(sBody)) {
                // Line budget: no pictures gives 10 lines, pictures plus a title 2 lines, pictures
                // without title 5 lines.
                if(comment.pictureList.size() == 0){
                    maxLine = 10;//最大行数
                }else{
                    if(!TextUtils.isEmpty(comment.title)){
                        maxLine = 2;
                    }else{
                        maxLine = 5;
                    }
                }
                // Arrow size is 34x17 dp; the spoiler width subtracts the arrow width so the
                // one-line text leaves room for it.
                final int arrowWidth = DisplayUtil.dipToPx(context, 34.0F);
                final int arrowHeight = DisplayUtil.dipToPx(context, 17.0F);
                // Spoilers are cut to a single line. For example with a 1080 px screen and 30 px
                // padding, maxWidth is 1050 and the spoiler gets 1050 minus the arrow width.
                if (comment.spoiler) {
                    body = EllipsizingTextView.getEllipsizeText(context, sBody.trim(), maxWidth - arrowWidth, 1, false,comment.spoiler);
                } else {
                    body = EllipsizingTextView.getEllipsizeText(context, sBody.trim(), maxWidth, maxLine, true,comment.spoiler);
                }

                if (comment.spoiler) {
                    final int estr = body.length();
                    // The arrow drawable is placed over the last character of the ellipsized text.
                    body.setSpan(new DynamicDrawableSpan() {
                        @Override
                        public Drawable getDrawable() {
                            Drawable d = context.getResources().getDrawable(R.drawable.icon_jt);
                            if (d != null) {
                                d.setBounds(0, 0, arrowWidth, arrowHeight);
                            }
                            return d;
                        }
                    }, estr - 1, estr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } else {
                body = new SpannableString(sBody == null ? "" : sBody);
            }
        } catch (Exception e) {
            // Any failure above, including a thrown ellipsize or span call, falls back to the
            // untrimmed, unstyled body.
            body = new SpannableString(sBody);
        }

        String cid = comment.commentid;
        if (StringUtil.isEmpty(cid)) {
            cid = comment.relateid;
        }
        cacheSpan(cid, body);
        // Replies are built here so they are already cached when the list binds them.
        int recommentCount = comment.getRecommentsCount();
        if (recommentCount > 0) {
            for (int index = 0; index < recommentCount; index++) {
                buildReCommentSpan(context, comment.getRecommentList().get(index));
            }
        }
        return body;
    }

    /**
     * Comments without a comment id are rebuilt on every call, since the cache write in
     * buildCommentBody then uses the relate id, which this lookup never reads.
     */
    public static SpannableString getCommentSpan(Context context, Comment comment,String showName) {
        String cid = comment.commentid;
        if (StringUtil.isEmpty(cid)) {
            return buildCommentBody(context, comment,showName);
        } else {
            SpannableString span = getCachedSpan(cid);
            if (span == null) {
                span = buildCommentBody(context, comment,showName);
            }
            return span;
        }
    }

    /**
     * Reply text is "nickname:body" with emoji rendered at size 45 and offset 0, cached by reply
     * id.
     */
    public static SpannableString buildReCommentSpan(Context context, ReComment reComment) {
        SpannableString span = getCachedSpan(reComment.recommentid);
        if (span == null) {
            String sBody = reComment.nickname + ":" + reComment.body;
            try {
                span = buildExpressionText(context, sBody, 45, 0);
            } catch (Exception e) {
                span = new SpannableString(sBody);
            }
            cacheSpan(reComment.recommentid, span);
        }

        return span;
    }

    /**
     * Replaces each "@[json]" with a spaced name and attaches a NoLineClickSpan carrying the
     * parsed SuperLink.
     */
    private static SpannableString linkifyAtMentions(Context context, SpannableString body) {
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(body);
        // Non-greedy, so each match ends at the first "]" after "@[".
        final Pattern userinfoPattern = Pattern.compile("@\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = userinfoPattern.matcher(spanableInfo);
        class LinkRange {
            public SuperLink link;
            public int start;
            public int length;
        }
        ArrayList<LinkRange> links = new ArrayList<>();
        try {
            while (matcher.find()) {
                String tmp = matcher.group();
                //分割字符串
                int stag = tmp.indexOf("[");
                // stag is always 1 here, and endTag is the final "]"; the check only rejects an
                // empty "@[]".
                int endTag = tmp.indexOf("]");
                if (stag > 0 && stag + 1 < endTag && endTag < tmp.length()) {
                    Gson mapper = new Gson();
                    String json = tmp.substring(stag + 1, endTag);
                    SuperLink link = mapper.fromJson(json, SuperLink.class);
                    String space = " ";
                    // For json {"name":"Ann","tag":"star"} the replacement is " @Ann " (6 chars);
                    // any other tag gives " Ann ".
                    String replacement = space + (link.isActor() ? "@" : "") + link.name + space;
                    int l = matcher.start();
                    spanableInfo.replace(l, l + tmp.length(), new SpannableString(replacement));
                    // The text length changed, so the old matcher's positions are stale and
                    // scanning restarts from the beginning on the edited text.
                    matcher = userinfoPattern.matcher(spanableInfo);
                    LinkRange linkRange = new LinkRange();
                    linkRange.link = link;
                    linkRange.start = l;
                    linkRange.length = replacement.length();
                    links.add(linkRange);
                }
            }
        } catch (Exception e) {
            // A malformed JSON stops the scan, but links already collected are still applied
            // below.
            e.printStackTrace();
        }
        // Spans are set only after all replacements are done, on a fresh copy, using the recorded
        // start and length.
        body = new SpannableString(spanableInfo);
        for (LinkRange range : links) {
            NoLineClickSpan noLineClickSpan = new NoLineClickSpan(context, range.link);
            body.setSpan(noLineClickSpan, range.start, range.start + range.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return body;
    }

    /**
     * Adds emoji spans in place to an existing Spannable and returns that same object; codes
     * starting before spiltEmojiIndex are left as text.
     */
    public static Spannable applyExpressions(Context context, Spannable content, int sizeDp, int offDp, int spiltEmojiIndex) {
        if (content == null)
            return null;

        //表情
        Pattern expressionPattern = Pattern.compile("\\[((xg)|(jd))?0[0-9]+\\]", Pattern.CASE_INSENSITIVE);
        // Failures are logged and the content is returned with whatever spans were already set.
        try {
            setEmojiSpans(context, content, expressionPattern, spiltEmojiIndex, sizeDp, offDp);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return content;
    }

    /**
     * Copies text between matches and puts "<br>" for each match, e.g. "a\nb\n" becomes
     * "a<br>b<br>".
     */
    private static String insertLineBreaks(String commentContent, Pattern linePattern) {
        Matcher matcher = linePattern.matcher(commentContent);
        StringBuffer newCommentContent = new StringBuffer();
        int lastEnd = 0;
        int end = commentContent.length();
        while (matcher.find()) {
            // 只处理 lastEnd 到 matcher.start() 之间的字符串
            String mStr = matcher.group();
            int tmpEnd = matcher.start();
            newCommentContent.append(commentContent.substring(lastEnd, tmpEnd));
            newCommentContent.append("<br>");
            lastEnd = tmpEnd + mStr.length();
            // When the match ends the string there is nothing left to copy, so the loop stops.
            if (lastEnd >= end) {
                break;
            }
        }
        if (lastEnd < end) {
            // 还有剩下的字符串添入
            newCommentContent.append(commentContent.substring(lastEnd));
        }
        return newCommentContent.toString();
    }

    /**
     * Sets an EmojiconSpan over each recognised code; codes missing from the map, including
     * upper-case forms that the case-insensitive pattern accepts, stay as plain text.
     */
    private static void setEmojiSpans(Context context, Spannable spanableInfo, Pattern expressionPattern, int lastEnd, int sizeDp, int offDp)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Matcher matcher = expressionPattern.matcher(spanableInfo);
        while (matcher.find()) {
            String key = matcher.group();// 这里key为[xg01]
            // Matches only move forward, so in practice this filters only against the initial
            // lastEnd passed by the caller.
            if (matcher.start() < lastEnd)
                continue;
            String value = getEmojiMap().get(key);
            if (value == null)
                continue;

            // Asset path is built from the mapped value, e.g. "[xg01]" gives "emoji/xg01.png".
            String path = "emoji/" + value + ".png";
            EmojiconSpan emojiSpan = new EmojiconSpan(context, path, value, sizeDp, offDp);

            int start = matcher.start();
            int end = start + key.length();
            spanableInfo.setSpan(emojiSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (end < spanableInfo.length()) {// 如果整个字符串还未验证完，则继续。。
                lastEnd = end;
            }
        }
    }

    /**
     * Filled lazily by getEmojiMap; read it only through that method.
     */
    private static HashMap<String, String> emojiMap;

    /**
     * Joins label names with two trailing spaces each and covers each name plus its spaces with a
     * click span; e.g. "A","BC" gives "A  BC  " with spans [0,3) and [3,7).
     */
    public static SpannableString buildLabelText(Context context, List<Label> labels) {
        SpannableString text;
        if (labels != null && labels.size() > 0) {
            int[] indexs = new int[labels.size()];

            StringBuffer sb = new StringBuffer();
            for (int index = 0; index < labels.size(); index++) {
                Label label = labels.get(index);
                // Start offset is recorded before appending, so it points at the first char of
                // this label's name.
                indexs[index] = sb.length();
                sb.append(label.name).append("  ");
            }
            text = new SpannableString(sb.toString());
            for (int index = 0; index < labels.size(); index++) {
                Label label = labels.get(index);
                WalaContentTool.NoLineClickSpan noLineClickSpan = new WalaContentTool.NoLineClickSpan(context, label);
                text.setSpan(noLineClickSpan, indexs[index], indexs[index] + label.name.length() + "  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            text = new SpannableString("");
        }
        return text;
    }

    /**
     * 自定义不带下划线的 span
     *
     */
    public static class NoLineClickSpan extends ClickableSpan {

        /**
         * Clicks do nothing here; the span only changes how the text is drawn.
         */
        @Override
        public void onClick(android.view.View v) {
        }

        public NoLineClickSpan(Context context, Object target) {
            super();
            this.context = context;
            this.target = target;
        }

        private Context context;
        private Object target;

        /**
         * Does not call the superclass, so no underline and no default link color are applied.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
            // Mention links are bold when their bold flag is "1" and colored only when they carry
            // a non-blank id; otherwise they keep the surrounding text color.
            if (target instanceof SuperLink) {
                if (((SuperLink) target).isBold()) {
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                }
                if (((SuperLink) target).isUrlNotBlank()) {
                    ds.setColor(Color.rgb(91, 131, 173));
                }
            } else {
                // Any other target, such as a Label, always gets the link color.
                ds.setColor(Color.rgb(91, 131, 173));
            }
        }
    }

    /**
     * Filled by Gson from the JSON inside "@[...]"; all fields are strings, so flags are compared
     * as text.
     */
    public static class SuperLink implements Serializable {
        public String id;
        public String tag;
        public String bold;
        public String name;

        /**
         * Tag "star" in any case marks an actor, which adds the "@" before the name.
         */
        public boolean isActor() {
            return "star".equalsIgnoreCase(tag);
        }

        public boolean isBold() {
            return "1".equalsIgnoreCase(bold);
        }

        public boolean isUrlNotBlank() {
            return StringUtil.isNotBlank(id);
        }
    }
}
