/*
 * Serializable record for one post, filled from server data, with display-type constants for list
 * rows and helpers over its fields. The helpers classify the post by case-insensitive tag checks,
 * judge visibility from status and keep an optional reply list. They also move the label list to
 * and from JSON: getUploadLabel sends ids and names separately, while getSaveLabel and
 * setBigLabelList round-trip the whole list.
 */
package com.alteria.model;

import android.text.TextUtils;

import com.alteria.model.wala.CommentItem;
import com.alteria.model.wala.Label;
import com.alteria.model.wala.LabelFeed;
import com.alteria.model.wala.UserMark;
import com.alteria.model.wala.VoteInfo;
import com.alteria.model.wala.WalaSource;
import com.alteria.model.wala.helper.CommentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.JsonHelper;
import com.google.gson.Gson;
import unnamed.StringUtil;
import com.google.gson.reflect.TypeToken;

/**
 * 说说vo
 * 
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 2579787151180096221L;

	public static final int TYPE_COMMENT_CUSTOM = 0;// 默认自定义说说 从内容流更新
	public static final int TYPE_COMMENT_FRIEND = 1;// 自己和好友的说说 在内容流后面增加,无刷新按钮
	public static final int TYPE_COMMENT_MOREFRIEND = 2;// 感兴趣的 在内容流后面增加,无刷新按钮,点击后到列表
	public static final int TYPE_COMMENT_FILTER = 3;// 卖座抽奖的说说列表
	public static final int TYPE_COMMENT_FRIENDCOUNT = 4;//好友说说数，只显示在主页上
	public static final int TYPE_COMMENT_USERWALA_HEAD = 5;//用户说说，只有一个固定位置显示
	public static final int TYPE_COMMENT_DRAFT = 6;//草稿箱
	public static final int TYPE_COMMENT_RELATED_TITLE = 7;//只显示关联信息，例如影片说说，演出说说，酒吧说说
	public static final int TYPE_COMMENT_ONLY_LABLELIST = 8;//直接作为lablelist内容主体
	public static final int TYPE_COMMENT_USERWALA_COUNT = 9;//显示用户说说数量
	
	/**
	 * Defaults to 0, which equals TYPE_COMMENT_CUSTOM.
	 */
	public int curSpecialType = 0;
	public int position;
	public LabelFeed relatedLabelFeed;
	public String commentid = "";// 说说id
	public String status = "";// 说说状态 N_ 的状态默认不显示
	public String body = "";// 说说内容
	public String memberid;// 发文的用户信息
	public String nickname = "";
	public String tag = "";// 关联的对象标签 movie star等
	public String relateid = "";// 关联的对象id 电影id 明星id 酒吧id等
	public int relationship = -1;// -1 无关系 2 互相关注 3 关注了我 4 我关注了
	public String headpic = "";
	public String transfercount = "";
	public String addTimeStr = "";
	public List<UserMark> userMark;
	public long addtime = 0;
	public String address = "";// 地址
	public String timedesc = "";
	public String pointx = "";// 经度
	public String pointy = "";// 纬度
	public String generalmark = "";// 总评分
	public float generalmarkInt = 0;
	public String replycount;// 回复数
	public String picture = "";// 图片地址
	public String smallpicture = "";
	public String middlepicture = "";
	public String tansfersmallpicture = "";
	public String transfermiddlepicture = "";
	public String transfernickname = "";
	public String transferbody = "";
	public String transferpicture = "";
	public String transferlogo = "";
	public List<Picture> pictureList = new ArrayList<Picture>();
	// 收藏的说说
	public String alreadyFlower;
	public boolean spoiler = false;
	/**
	 * 是否是自己的说说
	 */
	public boolean myselfFlg = false;
	/**
	 * TYPE_COMMENT_FRIEND 中无score这个字段
	 */
	public String score = "";
	/**
	 * TYPE_COMMENT_FRIEND 中无scoreDesc这个字段
	 */
	public String scoreDesc = "";

	/**
	 * 影评 用比如 独家剧照 予以区分 并且 独家剧照 四个字 将会显示到前面
	 */
	public String recommendTag = "";

	public int recommendRes = 0;

	public String transfermemberid;
	public String transferid;
	public String onlyMark = "";
	public String relatedDetail = "";

	public int richtext;

	/**
	 * 好友关注掉线标志 “1”不显示 “0”显示
	 */
	public String isbuy;
	public List<Label> bigLabelList;
	public VoteInfo voteInfo;

	/**
	 * 获取活动详情需要参数
	 */
	public String activityid = "";
	public String startdate = "";
	public String enddate = "";
	public String starttime = "";
	public String endtime = "";
	/**
	 * 获取参与活动人数
	 */
	public String commentnum = "";
	/**
	 * 查看说说活动属于哪个广场 activity
	 */
	public String squaretag = "";
	/**
	 * 关联活动档期标签
	 */
	public String activityLogo = "";
	/**
	 * 活动浏览次数
	 */
	public String clickedtimes = "";

	/**
	 * 看过
	 */
	public String mobile = "";
	/**
	 * 看过提示消息
	 */
	public String attentionMsg = null;

	public Member relatedMember = null;
	public boolean isGlobal = false;
	/**
	 * 说说发布上报状态
	 * -1  成功
	 * -2 从图片添加时出现异常
	 * -3 上传图片失败 且上传失败
	 * -4  没有发评论权限
	 * -5 没有发布说说权限
	 */
	public int publishState;

	/**
	 * 红包的文案
	 */
	public String redPackageTag = "";
	/**
	 * 红包的链接
	 */
	public String redPackageUrl = "";
	
	/**
	 * 说说关联的瓦啦内容id
	 */
	public String conId = "";
	/**
	 * 关注来源
	 */
	public String attentionSource = "";
	
	public boolean blockRefreshContent = false;
	
	public String appRelateid = "";
	
	public String flowernum;
	
	/**
	 * Fills the vote title from this post's title only when a vote exists and its own title is
	 * empty; a title that is already set is kept.
	 */
	public void updateVoteInfo(){
		if(voteInfo != null && TextUtils.isEmpty(voteInfo.getTitle())){
			voteInfo.setTitle(title);
		}
	}
	
	public List<CommentItem> videoList;
	public List<CommentItem> itemList;
	public String title;
	public WalaSource source;
	public Vector<String> fmHeadPics;
	public boolean hasRelatedPreview(){
		return StringUtil.isNotEmpty(relateid);
	}
	
	/**
	 * Tag checks ignore case, so "Movie" and "movie" both match.
	 */
	public boolean isMovieWala() {
		return "movie".equalsIgnoreCase(this.tag);
	}

	public boolean isActorWala() {
		return "star".equalsIgnoreCase(this.tag);
	}

	public boolean isActivityWala() {
		return "activity".equalsIgnoreCase(this.tag);
	}

	public boolean isDramaWala() {
		return "drama".equalsIgnoreCase(this.tag);
	}
	
	/**
	 * Reads squaretag, not tag.
	 */
	public boolean isSquareActvitiy() {
		return "activity".equalsIgnoreCase(this.squaretag);
	}
	
	public boolean isCinemaWala() {
		return "cinema".equalsIgnoreCase(this.tag);
	}

	/**
	 * poll defaults to "", so a post counts as a poll only once a non-empty poll string is set.
	 */
	public boolean isPollWala() {
		return !TextUtils.isEmpty(poll);
	}

	public String getPollStr() {
		return poll;
	}
	
	public int getFlowerNum(){
		// Empty gives 0; any other text goes through Integer.valueOf, so non-numeric text throws
		// NumberFormatException.
		return StringUtil.isEmpty(flowernum)? 0 : Integer.valueOf(flowernum);
	}

	public boolean isTips = false;
	public String tips = "";
	public String date = "";
	public String poll = "";
	 
	
	/**
	 * reCommentList starts null, so call this before addRecommentItem. getRecommentsCount treats
	 * null as 0, while getRecommentList returns it as is.
	 */
	public void initReCommentList(){
		reCommentList = new ArrayList<ReComment>();
	}
	
	public void addRecommentItem(ReComment r){
		reCommentList.add(r);
	}
	
	public List<ReComment> getRecommentList(){
		return reCommentList;
	}
	
	public int getRecommentsCount(){
		return reCommentList != null? reCommentList.size() : 0;
	}
	
	public boolean isFavored(){
		// Only "1" counts as favored, ignoring case; null gives false.
		return "1".equalsIgnoreCase(alreadyFlower);
	}
	
	/**
	 * Keeps the tag and the resource id that CommentHelper maps it to in step.
	 */
	public void setRecommend(String tag){
		recommendTag = tag;
		recommendRes = CommentHelper.getTagResId(tag);
	}
	
	/**
	 * Copies only memberid, nickname and headpic (into headUrl); other Member fields stay as a new
	 * Member has them.
	 */
	public Member createRelatedMember(){
		Member m = new Member();
		m.memberid = this.memberid;
		m.nickname = this.nickname;
		m.headUrl = this.headpic;
		
		if(this.relationship != -1){
		}
		
		if(this.userMark != null && this.userMark.size() > 0){
			
		}
		return m;
	}
	
	public List<ReComment> reCommentList;
	
	/**
	 * 图片信息
	 * @param pictureList
	 */
	public void setupPics(List<Picture> pictureList){
		// A null list is ignored and the current one is kept; otherwise the given list is stored
		// by reference, not copied.
		if(pictureList != null){
			this.pictureList = pictureList;
		}
	}
	
	/**
	 * 是否是相同的说说
	 * @param commentid
	 * @return
	 */
	public boolean isSameComment(String commentid) {
		// Returns false when this post has no id; the comparison ignores case, and a null argument
		// gives false.
		if(StringUtil.isNotEmpty(this.commentid)){
			return this.commentid.equalsIgnoreCase(commentid);
		}
		return false;
	}

	/**
	 * 是否是有效说说 N_DELETE N_ACTIVITY(审核中)说说是无效的，不然需要显示出来
	 * 
	 * @return
	 */
	public boolean isCommentVaild() {
		// Valid unless status starts with "N_", with N_MARKWALA excepted: "N_DELETE" gives false,
		// while null, "" and "N_MARKWALA" give true.
		if (status == null || !status.startsWith("N_") || "N_MARKWALA".equals(status)) {
			return true;
		}
		return false;
	}
	
	public String getUploadLabel(){
		if(bigLabelList != null && bigLabelList.size() > 0){
			LabelUpload labelUpload = new LabelUpload();
			labelUpload.labelNames = new ArrayList<String>();
			labelUpload.labelIds = new ArrayList<String>();
			
			for(Label label : bigLabelList){
				// A nonzero id is sent as its decimal string and the label's name is then left
				// out; a label with id 0 is sent by name, if it has one. Example: labels with ids
				// 5 and 0 (name "x") give labelIds ["5"] and labelNames ["x"].
				if(label.id != 0 && !TextUtils.isEmpty("" + label.id)){
					labelUpload.labelIds.add("" + label.id);
				} else{
					if(!TextUtils.isEmpty(label.name)){
						labelUpload.labelNames.add(label.name);
					}
				}
			}
			
			// A serialization exception or an empty result falls through to the "" return below,
			// as does a null or empty label list.
			try {
				String s =  new JsonHelper().getGson().toJson(labelUpload);
				if(!TextUtils.isEmpty(s)){
					return s;
				}
			} catch(Exception e) {
				
			}
		}
		return "";
	}
	
	public String getSaveLabel(){
		// Gives "" for a null list or an empty result, but stays null if serialization throws.
		String s = null;
		try {
			if(bigLabelList != null){
				 s =  new JsonHelper().getGson().toJson(bigLabelList);
				 if (TextUtils.isEmpty(s)) {
					 s = "";
				}
			} else {
				s = "";
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Payload for getUploadLabel; its private constructor is still reachable from Comment.
	 */
	static class LabelUpload{
		List<String> labelNames;
		List<String> labelIds;

		private LabelUpload() {
		}
	}
	
	public void setBigLabelList(String s){
		if (!TextUtils.isEmpty(s)) {
			try {
				// The TypeToken carries the generic element type, so Gson builds Label objects
				// rather than maps.
				List<Label> l = (List<Label>) new Gson().fromJson(s, new TypeToken<List<Label>>(){}.getType());
				// An empty input, a parse exception, or a null or empty result leaves the current
				// bigLabelList unchanged.
				if(l != null && l.size() > 0){
					bigLabelList = l;
				}
			} catch(Exception e){
				
			}
		}
	}
}
