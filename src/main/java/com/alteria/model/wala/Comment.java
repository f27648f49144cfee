/*
 * Models one post shown in lists, with its text, author, media, vote, label and reply data; most
 * fields default to empty strings or zero, so they can be read before any are set. The
 * curSpecialType field holds one of the TYPE_COMMENT_ constants for rows that are not ordinary
 * posts. Predicate methods read the tag, squaretag, status, poll or alreadyFlower strings
 * case-insensitively. Labels pass through JSON with Gson: getUploadLabel splits bigLabelList into
 * ids and new names, getSaveLabel writes the whole list, and setBigLabelList reads it back.
 * Replies live in reCommentList, which initReCommentList must create before addRecommentItem is
 * used.
 */
package com.alteria.model.wala;

import android.text.TextUtils;

import com.alteria.model.Member;
import com.alteria.model.Picture;
import com.alteria.model.wala.helper.CommentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import unnamed.StringUtil;
import com.google.gson.reflect.TypeToken;

public class Comment implements Serializable {
	private static final long serialVersionUID = 2579787151180096221L;

	public static final int TYPE_COMMENT_FRIEND = 1;
	public static final int TYPE_COMMENT_MOREFRIEND = 2;
	public static final int TYPE_COMMENT_FILTER = 3;
	public static final int TYPE_COMMENT_FRIENDCOUNT = 4;
	public static final int TYPE_COMMENT_USERWALA_HEAD = 5;
	public static final int TYPE_COMMENT_CUSTOM = 0;
	public static final int TYPE_COMMENT_DRAFT = 6;
	public static final int TYPE_COMMENT_RELATED_TITLE = 7;
	public static final int TYPE_COMMENT_ONLY_LABLELIST = 8;
	public static final int TYPE_COMMENT_USERWALA_COUNT = 9;
	/**
	 * Holds one of the TYPE_COMMENT_ values; the default 0 equals TYPE_COMMENT_CUSTOM.
	 */
	public int curSpecialType = 0;

	public String commentid = "";
	public String memberid;
	public String status = "";
	public String body = "";
	public String nickname = "";
	public String title;
	public String tag = "";
	public String relateid = "";
	/**
	 * -1 is the unset value that createRelatedMember compares against.
	 */
	public int relationship = -1;
	public String logo = "";
	public String picture = "";
	public String middlepicture = "";
	public String tansfersmallpicture = "";// 转发小图
	public String transfermiddlepicture = "";// 转发大图
	public int replycount = 0;
	public String transfercount = "";
	public String addTimeStr = "";
	public long addtime = 0;
	public String address = "";
	public boolean isbuy = false;
	public String timedesc = "";
	public String recommendTag = "";
	public int recommendRes = 0;
	public String mobile = "";
	public String attentionMsg = null;
	public String pointx = "";
	public String pointy = "";
	// 评分
	public String generalmark = "";
	public float generalmarkInt = 0;
	public String alreadyFlower; // 1已赞 否则未赞
	public int flowernum = 0;
	public List<Picture> pictureList = new ArrayList<Picture>();

	public boolean spoiler = false;
	public WalaSource source;
	public boolean myselfFlg = false;

	public String score = "";
	public String scoreDesc = "";
	public boolean isTips = false;
	public String tips = "";
	public String date = "";

	public String poll = "";
	public VoteInfo voteInfo;

	public String appRelateid = "";
	public String onlyMark = "";
	public String relatedDetail = "";
	public List<CommentItem> videoList;

	public int position;

	public List<ReComment> reCommentList;
	public Vector<String> fmHeadPics;

	public List<UserMark> userMark;

	// 用户微博关联的标签
	public List<Label> bigLabelList;
	public LabelFeed relatedLabelFeed;
	public String activityid = "";
	public String startdate = "";
	public String enddate = "";
	public String starttime = "";
	public String endtime = "";
	public String commentnum = "";
	public String squaretag = "";
	public String activityLogo = "";
	public String clickedtimes = "";
	public boolean isGlobal = false;
	public String conId = "";
	public List<CommentItem> itemList;

	public int richtext;
	public String redPackageTag = "";
	public String redPackageUrl = "";
	public int publishState;// 发布的状态
	public String attentionSource = "";

	public boolean blockRefreshContent = false;

	/**
	 * 该Comment关联的对象
	 */
	public Member relatedMember = null;

	public boolean hasRelatedPreview() {
		// A non-empty relateid is all that marks a related preview.
		return StringUtil.isNotEmpty(relateid);
	}

	public boolean isMovieWala() {
		return "movie".equalsIgnoreCase(tag);
	}

	public boolean isActorWala() {
		return "star".equalsIgnoreCase(tag);
	}

	public boolean isActivityWala() {
		return "activity".equalsIgnoreCase(tag);
	}

	public boolean isDramaWala() {
		return "drama".equalsIgnoreCase(tag);
	}

	public boolean isSquareActvitiy() {
		return "activity".equalsIgnoreCase(squaretag);
	}

	public boolean isCinemaWala() {
		return "cinema".equalsIgnoreCase(tag);
	}

	public boolean isPollWala() {
		// Any non-empty poll string marks this as a poll post.
		return !TextUtils.isEmpty(poll);
	}

	public String getPollStr() {
		return poll;
	}

	/**
	 * Fills an empty vote title from this post's title; a non-empty title is kept, and a null
	 * voteInfo is ignored.
	 */
	public void updateVoteInfo() {
		if (voteInfo != null) {
			if (TextUtils.isEmpty(voteInfo.getTitle())) {
				voteInfo.setTitle(title);
			}
		}
	}

	/**
	 * Replaces any existing replies with a new empty list; it must run before addRecommentItem,
	 * which does not create the list.
	 */
	public void initReCommentList() {
		reCommentList = new ArrayList<ReComment>();
	}

	public void addRecommentItem(ReComment reCommet) {
		reCommentList.add(reCommet);
	}

	public List<ReComment> getRecommentList() {
		return reCommentList;
	}

	public int getRecommentsCount() {
		// Returns 0 when the list was never created.
		return reCommentList != null ? reCommentList.size() : 0;
	}

	public boolean isFavored() {
		return "1".equalsIgnoreCase(alreadyFlower);
	}

	/**
	 * Stores the text together with the resource id that CommentHelper.getTagResId gives for it,
	 * so the two stay in step.
	 */
	public void setRecommend(String description) {
		recommendTag = description;
		recommendRes = CommentHelper.getTagResId(description);
	}

	/**
	 * Builds a new Member from memberid, nickname and logo (as headUrl) on each call; it does not
	 * assign the relatedMember field.
	 */
	public Member createRelatedMember() {

		Member relatedMember = new Member();
		relatedMember.memberid = memberid;
		relatedMember.nickname = nickname;
		relatedMember.headUrl = logo;
		if (relationship != -1) {
		}
		if (userMark != null && userMark.size() > 0) {
		}
		return relatedMember;
	}

	/**
	 * A null list is ignored, so pictureList keeps its previous value instead of becoming null.
	 */
	public void setupPics(List<Picture> pics) {
		if (pics != null) {
			pictureList = pics;
		}
	}

	public boolean isSameComment(String id) {
		// A null or empty commentid never matches; otherwise the ids compare ignoring case.
		return StringUtil.isNotEmpty(commentid) ? commentid.equalsIgnoreCase(id) : false;
	}

	public boolean isCommentVaild() {
		// Valid when status is null or lacks the "N_" prefix; "N_MARKWALA" is the one prefixed
		// status still allowed, so a status of "N_X" gives false.
		return this.status == null || !this.status.startsWith("N_")||"N_MARKWALA".equals(this.status);
	}

	/**
	 * 把标签的id和名称转换为上传用的JSON
	 */
	public String getUploadLabel() {
		// Labels with id 0 go by name, with empty names skipped, and the others go by id as text;
		// e.g. {id 5} and {id 0, "abc"} give labelIds ["5"] and labelNames ["abc"].
		if (bigLabelList != null && bigLabelList.size() > 0) {
			LabelUpload labelUpload = new LabelUpload();
			labelUpload.labelNames = new ArrayList<String>();
			labelUpload.labelIds = new ArrayList<String>();
			for (Label rule : bigLabelList) {
				if (rule.id == 0 || TextUtils.isEmpty(rule.id + "")) {
					if (!TextUtils.isEmpty(rule.name)) {
						labelUpload.labelNames.add(rule.name);
					}
				} else {
					labelUpload.labelIds.add(rule.id + "");
				}
			}

			// A Gson failure or an empty result falls through to the empty string below.
			try {
				String uploadRule = new GsonBuilder().create()
						.toJson(labelUpload);
				if (!TextUtils.isEmpty(uploadRule)) {
					return uploadRule;
				}
			} catch (Exception e1) {
			}
		}
		// Also returned when bigLabelList is null or empty.
		return "";

	}

	/**
	 * 把标签列表转换为保存用的JSON
	 */
	public String getSaveLabel() {
		List<Label> ruleList = bigLabelList;
		// A null list returns "" while a serialisation error returns null, so callers see two
		// different values when nothing is written.
		try {
			if (ruleList != null) {
				String rule = new GsonBuilder().create()
						.toJson(bigLabelList);
				if (!TextUtils.isEmpty(rule)) {
					return rule;
				}
			}
		} catch (Exception e1) {
			return null;
		}

		return "";

	}

	/**
	 * 把JSON转换为标签列表
	 */
	public void setBigLabelList(String labelList) {
		// Empty text, a parse failure or an empty parsed list all leave bigLabelList unchanged.
		if (!TextUtils.isEmpty(labelList)) {
			String jsonStr = labelList;
			try {
				List<Label> ruleList = new Gson()
						.fromJson(jsonStr,
								new TypeToken<List<Label>>() {
								}.getType());
				if (ruleList != null && ruleList.size() > 0) {
					bigLabelList = ruleList;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Gson writes this object as two arrays named after its fields, labelNames and labelIds.
	 */
	static class LabelUpload {
		List<String> labelNames;
		List<String> labelIds;

		private LabelUpload() {
		}
	}

}
