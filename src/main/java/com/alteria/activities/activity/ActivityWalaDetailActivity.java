/*
 * Shows one wala comment with its replies and lets the user reply to it or like it. The comment
 * either arrives in the intent and is bound at once, or is fetched by id through WalaListApi;
 * either way the reply list is then requested five at a time through CommentApi2, which reports
 * back to this activity. The comment is inflated as a header of the pull-to-refresh list, and the
 * replies list is the one WalaReplyAdapter was built with, so changing it and notifying refreshes the
 * rows. Replying needs a login, and a successful reply posts an EventDeliverModel of type 8
 * through EventBus.getDefault().post, the type onEventMainThread turns into a new top row. The emoticon and
 * keyboard panel is hidden on back, pause, list taps and before leaving.
 */
package com.alteria.activities.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaPictureView;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.model.Picture;
import com.alteria.model.ReComment;
import com.alteria.model.wala.CommentItem;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.util.WalaContentTool;
import com.alteria.views.BigImagViewPreview;
import com.alteria.views.ChatEmoticonsUtils;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.ScoreView;
import com.alteria.views.emoticon.EmojiconEditText;
import com.alteria.views.preview.ImagePreviewActivityHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.WalaReplyAdapter;
import unnamed.CommentApi2;
import unnamed.WalaListApi;
import unnamed.CommentLikeCache;
import unnamed.ReplyRecord;
import unnamed.CommentLikeState;
import unnamed.UserSession;
import unnamed.ImageUtil;
import unnamed.UrlUtil;
import unnamed.StringUtil;
import unnamed.ScreenUtil;
import de.greenrobot.event.EventBus;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

/**
 * 瓦拉详情页
 */
public class ActivityWalaDetailActivity extends SlidingClosableActivity implements CommentApi2.ReplyListCallback, View.OnClickListener {
	/** 请求码 */
	public static final int REQUEST_LOGIN_TO_REPLY = 1026;

	/**
	 * Request code for liking while logged out; toggleLike opens the login screen with it.
	 */
	public static final int REQUEST_LOGIN_TO_ADD_ZAN = 1028;

	// 文本编辑框，用来输入评论内容
	private EmojiconEditText replyEditText;

	// 加载状态页
	private CommonLoadView loadView;

	// PullToRefreshListView用来展示回复列表
	private PullToRefreshListView listView;

	// listview的数据适配器
	private WalaReplyAdapter adapter;

	// 主页面
	private View rootView;

	// 主页面中详情列表
	private LinearLayout detailLayout;

	// 提交回复按钮
	private Button commitButton;

	// 回复数据列表
	private List<ReComment> replies = new ArrayList<ReComment>();

	@Override
	protected int getContentView() {
		return R.layout.activity_activitys_wala_detail;
	}

	/**
	 * Message what 1027 switches to the emoticon state: the panel is shown and the button tag
	 * becomes "key", so the next tap on the button opens the keyboard through onClick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1027:
				expressionLayout.setVisibility(View.VISIBLE);
				expressionButton.setImageResource(R.drawable.wala_add_keyboard_selector);
				expressionButton.setTag("key");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with EventBus.getDefault().unregister(this) in onDestroy; onEventMainThread below handles the
		// EventDeliverModel objects.
		EventBus.getDefault().register(this);
		
		// Views must exist before initData, because bindItem writes into replyEditText and the
		// list view.
		initViews();
		initData();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	 /**
	  * Dispatches on event.type: 6 carries a CommentLikeState and only redraws rows, 8 carries a
	  * ReplyRecord whose reply goes on top; other types are ignored. Each cast assumes data
	  * matches its type.
	  */
	 public void onEventMainThread(EventDeliverModel event) {
		   Object data=event.data;
		   switch (event.type) {
		case 6:
			notifyAdapterChanged((CommentLikeState)data);
			break;
		case 8:
			addReplyItem((ReplyRecord)data);
			break;
		default:
			break;
		}
	   }
	   
	   public void notifyAdapterChanged(CommentLikeState data){
		   if(adapter!= null)
	         adapter.notifyDataSetChanged();
	   }
	   
	   public void addReplyItem(ReplyRecord data){
		   // Index 0 puts the new reply above the loaded ones; the adapter was created with this
		   // list, so a notify is enough.
		   replies.add(0,data.reComment);
		   if(adapter!= null){
	         adapter.notifyDataSetChanged();
		   }
	   }
	   
	

	/******************************
	 * UI
	 ***********/
	// 评论内容的标题
	private TextView titleView;
	// 标题栏
	private PinkActionBar actionBar;
	// 点赞展示视图
	private ImageWithTextView likeView;
	// 回复数视图
	private ImageWithTextView replyView;
	// 表情按钮
	private ImageView expressionButton;
	// 表情图标加载项
	private RelativeLayout expressionLayout;
	// 表情处理工具类
	private ChatEmoticonsUtils emoticonsUtils;
	private BigImagViewPreview bigImagePreview;
	// 头布局展示View
	private View itemView;
	// list无数据项的View
	private View noDataView = null;
	// 回复数
	private int replyCount;
	// 点赞数
	private int likeCount = 0;
	// 图片数量
	private int pictureCount = 0;
	// 存放瓦拉展示的主题部分内容
	private LinearLayout contentLayout;

	// 调用接口时请求字段
	private final String requestFields = "commentid,body,nickname,tag,flowernum,relatedid,headpic,isbuy,generalmark,fmHeadPic,title,bodyjson,replycount";

	// 瓦拉评论ID
	private String commentId;
	// 评论实体
	private Comment comment;
	// 在瓦拉列表中的位置索引
	private int listPosition = -1;

	private void initViews() {

		hideActionBar();
		// 获取数据
		commentId = this.getIntent().getStringExtra("commentid");
		// comment is null when the caller passes only commentid, and initData then fetches it.
		// listPosition stays -1 without the extra and is sent on in the reply event.
		comment = (Comment) this.getIntent().getSerializableExtra("comment");
		listPosition = getIntent().getIntExtra("wala_list_position", -1);

		// 标题
		actionBar = (PinkActionBar) findViewById(R.id.wala_detail_pink_actionbar);
		actionBar.setTitle("回复");
		actionBar.setRightKeyVisible(View.GONE);
		// Closing hides the keyboard or emoticon panel first so it does not stay up during the
		// exit.
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				hideInputPanel();
				finish();
			}
		});
		actionBar.setLeftKeyMargin(ScreenUtil.dip2px(this, 18.0F), 0, 0, 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) actionBar.getLayoutParams();

		bigImagePreview = (BigImagViewPreview) findViewById(R.id.bigimg);
		// UI
		rootView = findViewById(R.id.wala_detail_rl);
		detailLayout = (LinearLayout) findViewById(R.id.wala_detail_ll);
		listView = (PullToRefreshListView) findViewById(R.id.lv_wala_detail);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		// 回复编辑框
		replyEditText = (EmojiconEditText) findViewById(R.id.wala_detail_et_reply);
		expressionButton = (ImageView) findViewById(R.id.wala_detail_iv_expression);
		commitButton = (Button) findViewById(R.id.wala_detail_commit);
		expressionLayout = (RelativeLayout) findViewById(R.id.wala_detail_rl_expression);

		// 重新设置listview的高度
		RelativeLayout.LayoutParams listViewLayoutParam = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		// The list fills the screen minus the status bar and 118dp for the bar and input row; for
		// example 1920 - 75 - 354 (118dp at density 3) gives 1491 px.
		listViewLayoutParam.height = ScreenUtil.getScreenHeight(getApplicationContext()) - ScreenUtil.getStatusBarHeight(getApplicationContext()) - ScreenUtil.dip2px(this, 118.0F);
		listView.setLayoutParams(listViewLayoutParam);

		expressionButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		emoticonsUtils = new ChatEmoticonsUtils();
		// ChatEmoticonsUtils switches between keyboard and emoticon panel over these views; the
		// listener keeps the button icon and its "face"/"key" tag in step with the panel.
		emoticonsUtils.init(this, findViewById(R.id.wala_detail_rl), listView, replyEditText, findViewById(R.id.quetion_reply_blank));
		emoticonsUtils.setOnEmoticonsStateListener(new ChatEmoticonsUtils.OnEmoticonsStateListener() {

			@Override
			public void onShowing() {
				expressionButton.setImageResource(R.drawable.icon_keyboard_wala);
				expressionButton.setTag("key");
			}

			@Override
			public void onDismiss() {
				expressionButton.setImageResource(R.drawable.icon_smile_wala);
				expressionButton.setTag("face");
			}
		});

		replyEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down with the emoticon panel closed the keyboard is requested;
				// returning false still lets the edit box handle focus and the cursor.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!emoticonsUtils.isShowing()) {
						emoticonsUtils.showKeyboard();
					}
				}
				return false;
			}
		});
		replyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// 下拉刷新与上拉加载
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;
				// Pull down reloads from offset 0 with page size 5 and isRefresh true, so the
				// success callback replaces the list.
				CommentApi2.getReplyList(commentId, "0", "5", ActivityWalaDetailActivity.this, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;
				// Pull up asks for the next page starting at the count already held: with 10
				// replies it sends offset "10" and size "5".
				CommentApi2.getReplyList(commentId, "" + replies.size(), "5", ActivityWalaDetailActivity.this, false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideInputPanel();
			}
		});

		// 点击加载时的状态处理
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				// Retry fetches the comment again if it never arrived (its success fetches the
				// replies); otherwise it reloads replies from offset 0.
				if (comment == null) {
					isRefreshing = false;
					fetchDetail();
					return;
				}
				isRefreshing = true;
				CommentApi2.getReplyList(commentId, "0", "5", ActivityWalaDetailActivity.this, true);
			}
		});

	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the input panel, then the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideInputPanel();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With a comment from the intent the header is bound at once and replies are fetched if
		// either id is present; without one the detail request runs first and fetches replies
		// itself.
		if (comment == null) {
			fetchDetail();
		} else {
			bindItem();
			if (StringUtil.isBlank(commentId))
				commentId = comment.commentid;
			if (StringUtil.isNotBlank(commentId) || StringUtil.isNotBlank(comment.commentid))
				fetchReplies();// 请求回复列表
		}
	}

	/**
	 * 获取瓦拉详情
	 */
	private void fetchDetail() {
		WalaListApi.getWalaDetail(commentId, requestFields, new WalaListApi.CommentDetailCallback() {
			@Override
			public void onGetWalaDetailSuccess(Comment detailComment) {
				comment = detailComment;
				bindItem();

				// commentId is filled from the detail before fetchReplies, so the reply request
				// has an id when the intent gave none.
				if (StringUtil.isBlank(commentId))
					commentId = detailComment.commentid;
				fetchReplies();
			}

			@Override
			public void onGetWalaDetailStart() {

			}

			@Override
			public void onGetWalaDetailFail(String errorMsg) {
				// Replies are still requested after a failed detail, so the list can load while
				// the header stays unbound.
				loadView.loadFail();
				AppToast.ShowToast(errorMsg);
				fetchReplies();
			}
		});
	}

	/**
	 * 绑定数据到UI
	 */
	private void bindItem() {
		// Builds the header from the list-item layout and adds it above the replies; comment and
		// its isbuy, body, pictureList and replycount must be non-null here.
		itemView = LayoutInflater.from(this).inflate(R.layout.activity_wala_list_item, null);

		ImageView headView = (ImageView) itemView.findViewById(R.id.wala_item_iv_head);
		ImageView buyView = (ImageView) itemView.findViewById(R.id.wala_item_iv_buy);
		TextView nickName = (TextView) itemView.findViewById(R.id.wala_item_tv_nickname);
		TextView addTime = (TextView) itemView.findViewById(R.id.wala_item_tv_time);
		TextView body = (TextView) itemView.findViewById(R.id.wala_item_tv_body);
		WalaPictureView pictureView = (WalaPictureView) itemView.findViewById(R.id.wala_item_iv_pict);
		likeView = (ImageWithTextView) itemView.findViewById(R.id.wala_item_tv_zan);
		replyView = (ImageWithTextView) itemView.findViewById(R.id.wala_item_tv_reply);

		contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_show_content);
		titleView = (TextView) itemView.findViewById(R.id.wala_item_tv_title);

		// 获取数据
		String headPic = comment.headpic;
		if (StringUtil.isNotBlank(headPic)) {
			HttpService.VOLLEY.startImageLoader(headView, headPic, R.drawable.default_head, R.drawable.default_head, 90, 90);
		}
		// Only the value "1", in any letter case, shows the bought badge.
		if (comment.isbuy.equalsIgnoreCase("1")) {
			buyView.setVisibility(View.VISIBLE);
		} else {
			buyView.setVisibility(View.GONE);
		}
		nickName.setText(comment.nickname);
		replyEditText.setHint("回复" + comment.nickname);
		addTime.setText(comment.timedesc);
		// Structured itemList content is used instead of the plain body and pictures: when it has
		// entries it is drawn into contentLayout and the plain views are hidden.
		if ((comment != null) && (comment.itemList != null) && (comment.itemList.size() > 0)) {
			showContentItems(comment.title, comment.itemList);
			body.setVisibility(View.GONE);
			pictureView.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.GONE);
			showTitle(comment.title);
			// The pattern removes each '#…#' tag, so "#drama# great" becomes " great" before
			// formatting.
			body.setText(WalaContentTool.buildExpressionText(this, comment.body.replaceAll("#[^#]*#", ""), 50, 10));
			pictureCount = comment.pictureList.size();

			final List<Picture> displayPictures = pictureCount > 0 && pictureCount < comment.pictureList.size() ? comment.pictureList.subList(0, 1) : comment.pictureList;
			if (comment.pictureList.size() > 0) {
				pictureView.setVisibility(View.VISIBLE);
				pictureView.setPictureList(comment.pictureList);
				pictureView.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {
					@Override
					public void onClick(View view, int position) {
						hideInputPanel();

						final String pictureUrl = comment.pictureList.get(position).getPictureUrl();
						// The cached full image is preferred as the preview's starting bitmap;
						// otherwise the thumbnail currently in the tapped view is used.
						Bitmap defaultBitmap = HttpService.VOLLEY.getCachedBitmapLoader(UrlUtil.getImageUrl(pictureUrl));
						if (defaultBitmap == null) {
							defaultBitmap = ImageUtil.getBitmap((ImageView) view);
						}
						// The preview opens at the tapped index within displayPictures.
						ImagePreviewActivityHelper.startActivity(ActivityWalaDetailActivity.this, view, displayPictures, defaultBitmap, position);
					}
				});
			} else {
				pictureView.setVisibility(View.GONE);
			}
		}

		CommentLikeCache fm = CommentLikeCache.getInstance(this);
		likeView.setTextColor(this.getResources().getColor(R.color.common_t3));
		replyView.setTextColor(this.getResources().getColor(R.color.common_t3));

		// A count of 0 shows no text; 3 shows "3".
		int liked = fm.getFlowerCount(comment);
		likeView.setText((liked == 0 ? "" : "" + liked) + "");
		Drawable drawable;
		if (fm.isCommentFavored(comment))
			drawable = getResources().getDrawable(R.drawable.wala_like);
		else
			drawable = getResources().getDrawable(R.drawable.wala_dislike);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		likeView.setImgResource(fm.isCommentFavored(comment) ? R.drawable.wala_like : R.drawable.wala_dislike);
		replyView.setImgResource(R.drawable.wala_comment);
		// replycount must be numeric text; "12" shows " 12" after formatCount, and 0 leaves the
		// label empty.
		replyCount = Integer.valueOf(comment.replycount);
		replyView.setText(replyCount == 0 ? "" : " " + StringUtil.formatCount(comment.replycount));

		RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.wala_item_rating);
		ScoreView gradeView = (ScoreView) itemView.findViewById(R.id.wala_item_grade);
		gradeView.setTextColor(AlteRiaApp.getApp().getResources().getColor(R.color.show_score));
		gradeView.setBoldText(false);
		gradeView.setSize(15, 10);
		if (StringUtil.isNotBlank(comment.generalmark)) {
			gradeView.setVisibility(View.VISIBLE);
			ratingBar.setVisibility(View.VISIBLE);

			gradeView.setText(comment.generalmark);
			// The mark is halved for the rating bar, so "8.6" gives 4.3 stars.
			ratingBar.setRating((float) Float.valueOf(comment.generalmark) / 2);
		} else {
			gradeView.setVisibility(View.GONE);
			ratingBar.setVisibility(View.GONE);
		}

		// The like view's click goes to the wala_item_tv_zan branch of onClick.
		listView.getRefreshableView().addHeaderView(itemView);
		likeView.setOnClickListener(this);

	}

	/**
	 * 展示标题，若没有，则不显示
	 */
	public void showTitle(String demoTitle) {
		// contentLayout is cleared first, so showContentItems, which calls this, always fills an
		// empty container.
		contentLayout.removeAllViews();
		if (StringUtil.isNotBlank(demoTitle)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(demoTitle);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示正文内容列表
	 */
	public void showContentItems(String demoTitle, List<CommentItem> demoItems) {
		// TEXT items become text views and IMAGE items image views, in list order; other types are
		// skipped.
		showTitle(demoTitle);
		for (int i = 0; i < demoItems.size(); i++) {
			final CommentItem item = demoItems.get(i);
			switch (item.type) {
			case TEXT:
				LayoutInflater inflater = LayoutInflater.from(this);
				TextView textView = (TextView) inflater.inflate(R.layout.show_content_text, contentLayout, false);
				textView.setText(StringUtil.formatText(item.text));
				contentLayout.addView(textView);
				break;
			case IMAGE:
				inflater = LayoutInflater.from(this);
				final ImageView imageView = (ImageView) inflater.inflate(R.layout.show_content_img, contentLayout, false);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				int measureWidth = contentLayout.getWidth();
				if (measureWidth == 0)
					measureWidth = getResources().getDisplayMetrics().widthPixels;
				if (item.picture.getWidth() != 0 && item.picture.getHeight() != 0) {
					// Height keeps the picture's aspect ratio at the layout width: width 1080 with
					// a 800x600 picture gives 1080 * 600 / 800 = 810. Without both sizes a fixed
					// 200dp is used.
					int measureHeight = measureWidth * item.picture.getHeight() / item.picture.getWidth();
					params.height = measureHeight;
				} else {
					params.height = ScreenUtil.dip2px(this, 200.0F);
				}
				imageView.setLayoutParams(params);

				// 下载图片
				HttpService.VOLLEY.startImageRequest(UrlUtil.getImageUrl(item.picture.pictureUrl), 400, 400, new ResponseCallbacks.ImageResponseListener() {
					@Override
					public void onResponse(Object response) {
						showBitmap((Bitmap) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					public void showBitmap(final Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);

						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A one-picture list built from the item makes the preview show
								// just this image at index 0.
								final List<Picture> pictureList = new ArrayList<Picture>();
								Picture picture = new Picture();
								picture.pictureUrl = item.picture.pictureUrl;
								picture.picw = item.picture.getWidth();
								picture.pich = item.picture.getHeight();
								pictureList.add(picture);

								if (pictureList != null) {
									bigImagePreview.init(rootView);
									bigImagePreview.bigImgIn(imageView, bitmap, pictureList, 0);
									bigImagePreview.setOutListener(new BigImagViewPreview.OnPrepareOut() {

										@Override
										public BigImagViewPreview.AnimToViewRect onPrepareSmallView(int toPosition) {
											// The inline image's window position and size give the
											// rectangle the preview shrinks back into when it
											// closes.
											int[] location = new int[] { 0, 0 };
											imageView.getLocationInWindow(location);

											BigImagViewPreview.AnimToViewRect animToViewRect = new BigImagViewPreview.AnimToViewRect();
											animToViewRect.x = location[0];
											animToViewRect.y = location[1];
											animToViewRect.width = imageView.getWidth();
											animToViewRect.height = imageView.getHeight();
											return animToViewRect;
										}

										@Override
										public void onUpdateMainView() {

										}

										@Override
										public void onEndOut() {

										}

									});
								}
							}
						});
					}

					@Override
					public void onStart() {

					}
				});
				contentLayout.addView(imageView);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取评论回复列表
	 */
	private void fetchReplies() {
		// First page of five with isRefresh false; whether the list is replaced then depends on
		// isRefreshing in the success callback.
		CommentApi2.getReplyList(commentId, "0", "5", this, false);
	}

	/**
	 * 发送回复
	 */
	private void sendReply() {
		// content is trimmed; onClick has already checked it is non-blank and at most 140
		// characters.
		final String content = replyEditText.getText().toString().trim();
		CommentApi2.addReply(commentId, content, new CommentApi2.ReplyAddCallback() {
			@Override
			public void onAddWalaReplySuccess() {
				dismissLoadingDialog();
				// The no-data header is dropped so the new reply is not shown under the
				// empty-state view.
				if (noDataView != null) {
					((ListView) listView.getRefreshableView()).removeHeaderView(noDataView);
				}
				// Makes finish return RESULT_OK so the caller knows a reply was added.
				hasReplied = true;
				AppToast.ShowToast("回复成功");
				// The header's reply count goes up by one at once, for example 4 becomes 5.
				++replyCount;
				if (replyView != null)
					replyView.setText("" + replyCount);
				ReComment addReply = new ReComment();
				// The text is read again before it is cleared below, so the local reply must be
				// built before setText("").
				addReply.body = replyEditText.getText().toString().trim();
				addReply.addtime = "1秒前";
				addReply.timedesc="1秒前";
				addReply.headpic = UserSession.getInstance().getHeadpic();
				addReply.nickname = UserSession.getInstance().getNickname();
				// Carries the list position, new count, id and local reply; type 8 is the one
				// onEventMainThread turns into a top row.
				EventBus.getDefault().post(new EventDeliverModel(8, new ReplyRecord(listPosition, replyCount, commentId, addReply)));
                replyEditText.setText("");
				hideInputPanel();
			}

			@Override
			public void onAddWalaReplyStart() {
				showLoadingDialog("回复中...");
			}

			@Override
			public void onAddWalaReplyFail(String errorMsg) {
				dismissLoadingDialog();
				AppToast.ShowToast(errorMsg);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideInputPanel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login the reply waiting in the edit box is sent; the text was not
		// cleared when the login screen opened.
		if (requestCode == REQUEST_LOGIN_TO_REPLY && resultCode == RESULT_OK) {
			sendReply();
		}
	}

	private boolean hasReplied = false;
	private boolean isReplyPending = false;
	private boolean isRefreshing = false;
	private boolean isCommentLoaded = false;

	@Override
	public void finish() {
		// RESULT_OK only after at least one reply succeeded in this screen; otherwise
		// RESULT_CANCELED.
		if (hasReplied) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wala_detail_commit:
			// Blank text and more than 140 characters are rejected with a toast; 140 passes, 141
			// does not.
			String content = replyEditText.getText().toString().trim();
			if (StringUtil.isBlank(content)) {
				AppToast.ShowToast("回复内容不能为空！");
			} else if (content.length() > 140) {
				AppToast.ShowToast("内容太长了！");
			} else {
				hideInputPanel();
				// Logged-out users go to login first; onActivityResult then sends the reply.
				if (UserSession.getInstance().isLogin()) {
					sendReply();
				} else {
					startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_LOGIN_TO_REPLY);
					overridePendingTransition(R.anim.push_top_in, 0);
				}
			}
			break;

		case R.id.wala_detail_iv_expression:
			// The tag tells which panel the button opens now: "face" shows emoticons and "key"
			// shows the keyboard.
			String flag = (String) v.getTag();
			if ("face".equals(flag)) {
				emoticonsUtils.showEmoticonsView();
			} else if ("key".equals(flag)) {
				emoticonsUtils.showKeyboard();
			}
			break;

		case R.id.wala_item_tv_zan:
			toggleLike();
			break;

		default:
			break;
		}
	}

	private void toggleLike() {
		// CommentLikeCache toggles the like, then the icon and count are read back from it, so the
		// view matches its state; a count of 0 shows no text, 3 shows " 3".
		if (UserSession.getInstance().isLogin()) {
			CommentLikeCache fm = CommentLikeCache.getInstance(this);
			fm.setCommentFavored(comment, true);

			likeCount = fm.getFlowerCount(comment);
			Drawable drawable;
			if (fm.isCommentFavored(comment))
				drawable = getResources().getDrawable(R.drawable.wala_like);
			else
				drawable = getResources().getDrawable(R.drawable.wala_dislike);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			likeView.setImgResource(fm.isCommentFavored(comment) ? R.drawable.wala_like : R.drawable.wala_dislike);
			likeView.setText(likeCount == 0 ? "" : " " + likeCount);
		} else {
			// The login screen gets the comment id as an extra and is started with
			// REQUEST_LOGIN_TO_ADD_ZAN.
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("commentid", comment.commentid);
			startActivityForResult(intent, REQUEST_LOGIN_TO_ADD_ZAN);
			overridePendingTransition(R.anim.push_top_in, 0);
		}

	}

	/**
	 * 隐藏输入面板
	 */
	private void hideInputPanel() {
		// The button is reset to "face" first, so after hiding, the next tap opens emoticons.
		expressionButton.setImageResource(R.drawable.icon_smile_wala);
		expressionButton.setTag("face");
		if (emoticonsUtils != null) {
			// The keyboard is hidden if it is up; otherwise an open emoticon panel is closed.
			if (emoticonsUtils.isKeyBoardshowing()) {
				SoftInputUtil.hideShow(replyEditText);
			} else if (emoticonsUtils.isEmoticonsShowing()) {
				emoticonsUtils.hideEmoticonsView();
			}
		}
	}

	@Override
	public void onGetWalaReplyListStart() {
	}

	@Override
	public void onGetWalaReplyListSuccess(List<ReComment> dataList, boolean isRefresh) {
		// Any result ends the loading page and the pull spinner, including an empty one.
		loadView.loadSuccess();
		listView.onRefreshComplete();
		// The list is replaced when the call was a refresh, or when no pull or retry has set
		// isRefreshing; otherwise the page is appended.
		if (isRefresh) {
			replies.clear();
		}
		if (!isRefreshing) {
			replies.clear();
		}

		replies.addAll(dataList);
		// The adapter is made once over replies; later pages only change the list and notify.
		if (adapter == null) {
			adapter = new WalaReplyAdapter(replies, this);
			listView.setAdapter(adapter);
		}
		if (replies.size() == 0) {
			// The empty-state header is added once and pulling to load more is turned off.
			if (noDataView == null) {
				noDataView = LayoutInflater.from(this).inflate(R.layout.wala_nodata, null);
				noDataView.findViewById(R.id.wala_nodata_tv).setVisibility(View.GONE);
				noDataView.findViewById(R.id.wala_nodata_line).setVisibility(View.GONE);
				listView.getRefreshableView().addHeaderView(noDataView);
				listView.disablePullLoad();
			}
		} else {
			if (noDataView != null) {
				listView.getRefreshableView().removeHeaderView(noDataView);
			}
			// A page shorter than 5 means no more replies, so pull up is turned off; a full page
			// of 5 keeps it on.
			if (dataList.size() < 5) {
				listView.disablePullUp();
			} else {
				listView.enablePullLoad();
			}
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetWalaReplyListFail(String errorMsg) {
		// Shows the fail state on the loading view and the server message; the list already held
		// is left as it is.
		loadView.loadFail();
		listView.onRefreshComplete();
		AppToast.ShowToast(errorMsg);
	}

}
