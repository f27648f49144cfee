/*
 * Shows one posted review in detail above its reply list, and lets the user add a reply or mark
 * the post as liked. After EventBus registration, initView reads the intent extras and wires the
 * widgets. initData then either builds the header from a passed Comment or fetches the Comment
 * first, and both paths then request the first page of replies. CommentApi2 reports each page to
 * the onGetWalaReplyList* callbacks, which fill the shared reComments list behind the adapter; the
 * isRefresh flag and the isPagination argument decide whether a page replaces or extends it. A
 * successful reply is broadcast as an EventBus event that this activity also receives, and finish
 * reports RESULT_OK once a reply was added.
 */
package com.alteria.activities.wala;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.model.Picture;
import com.alteria.model.ReComment;
import com.alteria.model.wala.CommentItem;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.util.WalaContentTool;
import com.alteria.views.BigImagViewPreview;
import com.alteria.views.CircleFlowIndicator;
import com.alteria.views.ChatEmoticonsUtils;
import com.alteria.views.ExpressionView;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.ScoreView;
import com.alteria.views.emoticon.EmojiconEditText;
import com.alteria.views.preview.ImagePreviewActivityHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CommentApi2;
import unnamed.CommentLikeCache;
import unnamed.CommentLikeState;
import de.greenrobot.event.EventBus;
import unnamed.ImageUrlUtil;
import unnamed.BitmapUtil;
import unnamed.DisplayUtil;
import unnamed.ReplyRecord;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import unnamed.UserSession;
import com.android.volley.VolleyError;
import unnamed.WalaListApi;
import unnamed.WalaReplyAdapter;

/**
 * Implements ReplyListCallback, so every reply-list request made with "this" reports its result to
 * the onGetWalaReplyList* methods at the bottom of the class.
 */
public class WalaDetailActivity extends SlidingClosableActivity implements View.OnClickListener,
		CommentApi2.ReplyListCallback {
	// 布局界面
	private PinkActionBar mActionBar;
	private PullToRefreshListView mListView;
	private EmojiconEditText mEtReply;
	private ImageView mIvFace;
	private Button mBtRelease;
	private RelativeLayout mRLExpression;
	private CommonLoadView mLoadView;
	private ChatEmoticonsUtils emoticonUtils;
	private LinearLayout mLLRoot;
	private BigImagViewPreview mBigImg;
	private View mView;
	private View mNoDataView = null;
	private WalaReplyAdapter mAdapter = null;
	/**
	 * The adapter is built once around this same list instance, so the list is only ever changed
	 * in place (clear, addAll, add) and then notifyDataSetChanged is called; replacing the
	 * reference would leave the adapter showing the old list.
	 */
	private List<ReComment> reComments = new ArrayList<ReComment>();
	/** 判断是下拉列表还是刷新列表 */
	private boolean isRefresh = false;
	/** 判断是否修改了晒单内容 */
	private boolean isChanged = false;

	private View expressionLayout;
	private ExpressionView expressionView;
	/** 是否显示表情 */
	private boolean isShowExprssion = false;
	/** 判断是否是花 */
	private boolean isFlower = false;
	/** 花的个数 */
	private int mFlowerNum = 0;

	/** 填充进ListView的头布局 */
	private View mWalaHeadView;
	private Comment comment;
	/**
	 * Id sent with every reply-list and add-reply request; taken from the intent and filled from
	 * the loaded Comment only by loadWalaDetail's success path when the intent gave none.
	 */
	private String commentId;

	private ImageWithTextView mTvReply;
	private ImageWithTextView mTvZan;

	/** 这个参数用来填充不同参数的头布局 */
	private LinearLayout mContentLayout;
	private TextView title;

	private WindowManager.LayoutParams wmParams;
	private int screenHeight;

	/** 未登录时跳转登录界面、登录后添加回复的请求码 */
	public static final int WALA_ADD_REPLY = 1026;
	/** 获取列表的position */
	private int walaListPosition = -1;
	/** 晒单图片的个数 */
	private int size = 0;

	/**
	 * Comma-separated field names passed to getWalaDetail, selecting which Comment fields the
	 * detail request returns.
	 */
	private final String FIELDS = "commentid,body,nickname,tag,flowernum,relatedid,headpic,isbuy,generalmark,fmHeadPic,title,bodyjson,replycount";

	@Override
	protected int getContentView() {
		return R.layout.activity_wala_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration enables onEventMainThread; the matching unregister in onDestroy keeps the
		// bus from holding on to a destroyed activity.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers events to this method on the main thread. Type 6 carries a like-state
	 * change and type 8 a new reply; the casts rely on posters pairing each type with that data
	 * class, and other types are ignored.
	 */
	public void onEventMainThread(EventDeliverModel message) {
		Object obj = message.data;
		switch (message.type) {
		case 6:
			onWala((CommentLikeState) obj);
			break;

		case 8:
			onComment((ReplyRecord) obj);
			break;
		default:
			break;
		}
	}

	/**
	 * The state object is not read; only the rows are redrawn.
	 */
	public void onWala(CommentLikeState state) {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onComment(ReplyRecord replyRecord) {
		// Index 0 puts the newest reply first. addReply posts a type 8 event itself, so a reply
		// sent from this screen also arrives here.
		reComments.add(0, replyRecord.reComment);
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		hideActionBar();
		// Extras: "commentid" string, an optional Serializable "comment" (when absent the detail
		// is fetched), and the list position, which defaults to -1.
		commentId = getIntent().getStringExtra("commentid");
		comment = (Comment) getIntent().getSerializableExtra("comment");
		walaListPosition = getIntent().getIntExtra("wala_list_position", -1);

		mActionBar = (com.alteria.layout.PinkActionBar) findViewById(R.id.wala_detail_pink_actionbar);
		mActionBar.setTitle("回复");
		mActionBar.setRightKeyVisible(View.GONE);
		mActionBar
				.setLeftKey(new com.alteria.layout.PinkActionBar.IActionBarClickListener() {

					@Override
					public void onActionBarClicked() {
						hideSoft();
						WalaDetailActivity.this.finish();
					}
				});
		mActionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 18f), 0, 0, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mActionBar
				.getLayoutParams();
		mBigImg = (BigImagViewPreview) findViewById(R.id.bigimg);
		mView = findViewById(R.id.wala_detail_rl);
		mLLRoot = (LinearLayout) findViewById(R.id.wala_detail_ll);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_wala_detail);
		mLoadView = (CommonLoadView) findViewById(R.id.common_loading);
		mEtReply = (EmojiconEditText) findViewById(R.id.wala_detail_et_reply);
		mIvFace = (ImageView) findViewById(R.id.wala_detail_iv_expression);
		mBtRelease = (Button) findViewById(R.id.wala_detail_commit);
		mRLExpression = (RelativeLayout) findViewById(R.id.wala_detail_rl_expression);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mListView
				.getLayoutParams();
		// List height is screen minus status bar minus 118dp for the bars around it; e.g. 1920px
		// screen, 72px status bar, 118dp = 354px at 3x density gives 1494px.
		lp2.height = DisplayUtil.getScreenHeight(getApplicationContext())
				- DisplayUtil.getStatusBarHeight(getApplicationContext()) - DisplayUtil.dip2px(this, 118f);
		mListView.setLayoutParams(lp2);

		// 给输入框和回复按钮添加监听
		mIvFace.setOnClickListener(this);
		mBtRelease.setOnClickListener(this);
		mEtReply.setOnClickListener(this);

		emoticonUtils = new ChatEmoticonsUtils();
		// ChatEmoticonsUtils switches between the soft keyboard and the emoticon panel for
		// mEtReply; the listener below keeps the face button's icon and tag in step with which one
		// is open.
		emoticonUtils.init(WalaDetailActivity.this, findViewById(R.id.wala_detail_rl),
				mListView, mEtReply, findViewById(R.id.quetion_reply_blank));
		emoticonUtils
				.setOnEmoticonsStateListener(new ChatEmoticonsUtils.OnEmoticonsStateListener() {

					@Override
					public void onShowing() {
						mIvFace.setImageResource(R.drawable.icon_keyboard_wala);
						// The "key"/"face" tag is what onClick reads to decide whether the next
						// tap opens the keyboard or the emoticon panel.
						mIvFace.setTag("key");
					}

					@Override
					public void onDismiss() {
						mIvFace.setImageResource(R.drawable.icon_smile_wala);
						mIvFace.setTag("face");
					}
				});

		mEtReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {

			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Pull-down asks for offset "0", five items, with isPagination true, so the
				// success callback clears the list before adding the page.
				CommentApi2.getReplyList(commentId, "0", "5",
						WalaDetailActivity.this, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Pull-up uses the current count as offset, e.g. 10 loaded gives "10"; with
				// isPagination false and isRefresh true the page is appended.
				CommentApi2.getReplyList(commentId, reComments.size() + "", "5",
						WalaDetailActivity.this, false);
			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoft();
			}
		});

		mLoadView
				.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

					@Override
					public void commonLoad() {
						// Retry: if the Comment never arrived, the whole detail load is repeated
						// (it chains to the reply list); otherwise only the first reply page is
						// reloaded.
						if (WalaDetailActivity.this.comment == null) {
							isRefresh = false;
							loadWalaDetail();
						} else {
							isRefresh = true;
							CommentApi2.getReplyList(commentId, "0", "5",
									WalaDetailActivity.this, true);
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the keyboard or emoticon panel before default back handling.
			hideSoft();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		if (comment == null) {
			loadWalaDetail();
		} else {
			addHeadView();
			// Replies are requested only when an id exists on either the intent or the Comment.
			if (StringUtil.isNotEmpty(commentId) || StringUtil.isNotEmpty(comment.commentid)) {
				loadWalaReplayList();
			}
		}
	}

	/**
	 * 获取晒单详情
	 */
	private void loadWalaDetail() {
		// On success the Comment is stored, the header built, commentId filled if empty, and
		// replies requested. On failure the load view shows the error and a toast, but the reply
		// list is still requested.
		WalaListApi.getWalaDetail(commentId, FIELDS,
				new WalaListApi.CommentDetailCallback() {

					@Override
					public void onGetWalaDetailSuccess(Comment comment) {
						WalaDetailActivity.this.comment = comment;
						addHeadView();
						if (StringUtil.isEmpty(commentId)) {
							commentId = comment.commentid;
						}
						loadWalaReplayList();
					}

					@Override
					public void onGetWalaDetailStart() {

					}

					@Override
					public void onGetWalaDetailFail(String message) {
						mLoadView.loadFail();
						AppToast.ShowToast(message);
						loadWalaReplayList();
					}
				});
	}

	@SuppressWarnings("unused")
	private void addHeadView() {
		// Inflates the list-item layout as the ListView header and fills it from comment, which
		// must be non-null with isbuy, body, pictureList and replycount set. Each call adds
		// another header, so it runs once per loaded Comment.
		mWalaHeadView = LayoutInflater.from(this).inflate(
				R.layout.wala_list_item, null);
		ImageView head = (ImageView) mWalaHeadView
				.findViewById(R.id.wala_item_iv_head);
		ImageView buy = (ImageView) mWalaHeadView
				.findViewById(R.id.wala_item_iv_buy);
		TextView nickname = (TextView) mWalaHeadView
				.findViewById(R.id.wala_item_tv_nickname);
		TextView time = (TextView) mWalaHeadView
				.findViewById(R.id.wala_item_tv_time);
		TextView contant = (TextView) mWalaHeadView
				.findViewById(R.id.wala_item_tv_body);
		WalaPictureView pic = (WalaPictureView) mWalaHeadView
				.findViewById(R.id.wala_item_iv_pict);
		mTvZan = (ImageWithTextView) mWalaHeadView
				.findViewById(R.id.wala_item_tv_zan);
		mTvReply = (ImageWithTextView) mWalaHeadView
				.findViewById(R.id.wala_item_tv_reply);

		mContentLayout = (LinearLayout) mWalaHeadView
				.findViewById(R.id.layout_show_content);
		title = (TextView) mWalaHeadView.findViewById(R.id.wala_item_tv_title);

		String url = comment.headpic;

		if (StringUtil.isNotEmpty(url)) {
			HttpService.VOLLEY.startImageLoader(head, url,
					R.drawable.default_head, R.drawable.default_head, 90,
					90);
		}

		// Badge shows only when isbuy is "1" (case-insensitive); isbuy must not be null.
		if (comment.isbuy.equalsIgnoreCase("1")) {
			buy.setVisibility(View.VISIBLE);
		} else {
			buy.setVisibility(View.GONE);
		}

		nickname.setText(comment.nickname);
		mEtReply.setHint("回复" + comment.nickname);
		time.setText(comment.timedesc);

		// 设置内容
		if (null != comment && null != comment.itemList
				&& comment.itemList.size() > 0) {
			// 显示的是详情界面的内容
			setContents(comment.title, comment.itemList);
			contant.setVisibility(View.GONE);
			pic.setVisibility(View.GONE);
		} else {
			// 显示的是列表中的内容
			mContentLayout.setVisibility(View.GONE);
			setTitle(comment.title);
			contant.setText(WalaContentTool.buildExpressionText(this,
					comment.body.replaceAll("#[^#]*#", ""), 50, 10));
			size = comment.pictureList.size();
			List<Picture> previewList = comment.pictureList;
			if (size > 0 && size < comment.pictureList.size()) {
				previewList = comment.pictureList.subList(0, 1);
			}

			if (comment.pictureList.size() > 0) {
				pic.setVisibility(View.VISIBLE);
				pic.setPictureList(comment.pictureList);
				final List<Picture> pictures = previewList;
				pic.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {

					@Override
					public void onClick(View view, int position) {
						hideSoft();
						String url = comment.pictureList.get(position).getPictureUrl();
						// Prefers the bitmap Volley already cached for the URL; if none, the
						// bitmap is taken from the tapped view so the preview can open at once.
						Bitmap bitmap = HttpService.VOLLEY
								.getCachedBitmapLoader(ImageUrlUtil.getImageUrl(url));
						if (bitmap == null) {
							bitmap = BitmapUtil.getViewBitmap((ImageView) view);
						}

						ImagePreviewActivityHelper.startActivity(
								WalaDetailActivity.this, view, pictures, bitmap,
								position);
					}
				});
			} else {
				pic.setVisibility(View.GONE);
			}
		}

		// 设置头布局的其他内容
		CommentLikeCache cache = CommentLikeCache.getInstance(this);

		mTvZan.setTextColor(getResources().getColor(R.color.common_t3));
		mTvReply.setTextColor(getResources().getColor(R.color.common_t3));

		int count = cache.getFlowerCount(comment);
		// Concatenation turns the count into text; 0 shows nothing, 12 shows "12".
		mTvZan.setText((count == 0 ? "" : count) + "");
		Drawable drawable;
		if (cache.isCommentFavored(comment)) {
			drawable = getResources().getDrawable(R.drawable.wala_like);
		} else {
			drawable = getResources().getDrawable(R.drawable.wala_dislike);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Icon reflects whether the like cache marks this comment favored.
		mTvZan.setImgResource(cache.isCommentFavored(comment) ? R.drawable.wala_like
				: R.drawable.wala_dislike);

		mTvReply.setImgResource(R.drawable.wala_comment);
		// Seeds the counter that addReply increments; Integer.valueOf throws NumberFormatException
		// if replycount is not numeric.
		mReplayCount = Integer.valueOf(comment.replycount);
		mTvReply.setText(mReplayCount == 0 ? "" : " "
				+ StringUtil.formatCount(comment.replycount));

		final RatingBar rating = (RatingBar) mWalaHeadView
				.findViewById(R.id.wala_item_rating);
		ScoreView grade = (ScoreView) mWalaHeadView
				.findViewById(R.id.wala_item_grade);
		grade.setTextColor(AlteRiaApp.getInstance().getResources()
				.getColor(R.color.show_score));
		grade.setBoldText(false);

		grade.setSize(15, 10);

		if (StringUtil.isNotEmpty(comment.generalmark)) {
			grade.setVisibility(View.VISIBLE);
			rating.setVisibility(View.VISIBLE);
			
			grade.setText(comment.generalmark);
			// The mark is halved for the star bar, e.g. "8" shows 4.0 stars; Float.valueOf throws
			// on non-numeric text.
			rating.setRating(Float.valueOf(comment.generalmark) / 2);
		} else {
			grade.setVisibility(View.GONE);
			rating.setVisibility(View.GONE);
			
		}

		// The header is added before the reply callback creates and sets the adapter; on Android
		// versions before 4.4 addHeaderView must come before setAdapter.
		mListView.getRefreshableView().addHeaderView(mWalaHeadView);
		// Taps reach onClick's wala_item_tv_zan case, which calls changeFlower.
		mTvZan.setOnClickListener(this);
	}

	/**
	 * Overloads Activity.setTitle(CharSequence), so a call with a String resolves here. It also
	 * empties mContentLayout, which setContent and setContents rely on to rebuild from scratch;
	 * addHeadView must have set mContentLayout and title first.
	 */
	public void setTitle(String titleStr) {
		mContentLayout.removeAllViews();

		if (StringUtil.isNotEmpty(titleStr)) {
			title.setVisibility(View.VISIBLE);
			title.setText(titleStr);
		} else {
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Single-text-block variant of setContents.
	 */
	public void setContent(String titleText, String content) {
		setTitle(titleText);

		TextView tv = (TextView) (LayoutInflater.from(this).inflate(
				R.layout.show_content_text, mContentLayout, false));
		tv.setText(StringUtil.formatText(content));

		mContentLayout.addView(tv);
	}

	/**
	 * Appends one view per item in itemList order: TEXT gives a text view, IMAGE an image view;
	 * any other type adds nothing.
	 */
	public void setContents(String titleText, List<CommentItem> itemList) {
		setTitle(titleText);

		for (int i = 0; i < itemList.size(); i++) {
			final CommentItem item = itemList.get(i);

			switch (item.type) {
			case TEXT:
				TextView tv = (TextView) (LayoutInflater.from(this).inflate(
						R.layout.show_content_text, mContentLayout, false));
				tv.setText(StringUtil.formatText(item.text));

				mContentLayout.addView(tv);
				break;
			case IMAGE:
				final ImageView iv = (ImageView) (LayoutInflater.from(this)
						.inflate(R.layout.show_content_img, mContentLayout,
								false));
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv
						.getLayoutParams();

				int w = mContentLayout.getWidth();
				// Before layout the container width is 0, so the screen width is used instead.
				if (w == 0) {
					w = getResources().getDisplayMetrics().widthPixels;
				}
				// 只有这两个不为0的时候，用这个算法
				if (item.picture.getWidth() != 0
						&& item.picture.getHeight() != 0) {
					// Keeps the picture's aspect ratio in integer math, e.g. w=1080 and an 800x600
					// picture gives 1080*600/800 = 810px; the zero checks guard the division.
					lp.height = w * item.picture.getHeight()
							/ item.picture.getWidth();
				} else {
					// Height used when the picture has no recorded size.
					lp.height = DisplayUtil.dip2px(this, 200f);
				}
				iv.setLayoutParams(lp);

				// Loads the image at up to 400x400; on error the view stays blank. The click
				// listener is attached only once a bitmap arrives, so an unloaded image cannot be
				// previewed.
				HttpService.VOLLEY.startImageRequest(
						ImageUrlUtil.getImageUrl(item.picture.pictureUrl), 400, 400,
						new ResponseCallbacks.ResponseListener<Bitmap>() {

							@Override
							public void onErrorResponse(VolleyError error) {

							}

							@Override
							public void onResponse(final Bitmap bitmap) {
								iv.setImageBitmap(bitmap);
								iv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The preview gets a one-item list built from this block's
										// URL and size.
										List<Picture> previewList = new ArrayList<Picture>();
										Picture picture = new Picture();
										picture.pictureUrl = item.picture.pictureUrl;
										picture.picw = item.picture.getWidth();
										picture.pich = item.picture.getHeight();
										previewList.add(picture);
										if (null != previewList) {
											mBigImg.init(mView);
											mBigImg.bigImgIn(iv, bitmap,
													previewList, 0);
											mBigImg.setOutListener(new BigImagViewPreview.OnPrepareOut() {

												@Override
												public void onUpdateMainView() {

												}

												@Override
												public void onEndOut() {

												}

												@Override
												public BigImagViewPreview.AnimToViewRect onPrepareSmallView(
														int workState) {
													// Returns the thumbnail's window position and size
													// so the preview can animate back onto it.
													int[] location = { 0, 0 };
													iv.getLocationInWindow(location);
													BigImagViewPreview.AnimToViewRect aniRect = new BigImagViewPreview.AnimToViewRect();
													aniRect.x = location[0];
													aniRect.y = location[1];
													aniRect.width = iv
															.getWidth();
													aniRect.height = iv
															.getHeight();
													return aniRect;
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

				// Added immediately rather than in the callback, so views keep itemList order even
				// though bitmaps arrive later.
				mContentLayout.addView(iv);
			}
		}
	}

	/** 获取晒单回复列表 */
	private void loadWalaReplayList() {
		// First page with isPagination false; when isRefresh is still false the success callback
		// replaces the list.
		CommentApi2.getReplyList(commentId, "0", "5", this, false);
	}

	/**
	 * Binds the emoji map to the expression pager, links it to mEtReply, and attaches the page
	 * indicator.
	 */
	private void InitExpressView() {
		expressionView = (ExpressionView) findViewById(R.id.expression_view);
		
		HashMap<String, String> map = WalaContentTool.getEmojiMap();
		expressionView.initExpression(map);
		expressionView.bindEditText(mEtReply);

		CircleFlowIndicator initflow = (CircleFlowIndicator) findViewById(R.id.flow_indicator);
		initflow.setViewFlow(expressionView, expressionView.pageSize());
		expressionView.setViewSwitchListener(initflow);
	}

	/** 添加晒单回复 */
	private void addReply() {
		String content = mEtReply.getText().toString().trim();
		// CommentApi2 calls onAddWalaReplyStart, then success or fail; the loading dialog opened
		// at start is closed in both outcomes.
		CommentApi2.addReply(commentId, content, new CommentApi2.ReplyAddCallback() {

			@Override
			public void onAddWalaReplySuccess() {
				dismissLoadingDialog();

				if (null != mNoDataView) {
					ListView listView = (ListView) mListView.getRefreshableView();
					// The first reply means the empty placeholder header is no longer needed.
					listView.removeHeaderView(mNoDataView);
				}

				// Makes finish return RESULT_OK.
				isChanged = true;
				AppToast.ShowToast("回复成功");
				// Updates the header count, e.g. 3 becomes 4.
				mReplayCount++;
				if (null != mTvReply) {
					mTvReply.setText(mReplayCount + "");
				}
				ReComment reComment = new ReComment();
				// The body is read from the input again here, so the field must still hold the
				// text; it is cleared only at the end of this callback.
				reComment.body = mEtReply.getText().toString().trim();
				reComment.addtime = "1秒前";
				reComment.timedesc = "1秒前";
				reComment.headpic = UserSession.getInstance()
						.getHeadpic();
				reComment.nickname = UserSession.getInstance()
						.getNickname();
				// Type 8 event with the list position, new count, id and local reply; onComment
				// here puts it at the top of the list.
				EventBus.getDefault().post(
						new EventDeliverModel(8,
								new ReplyRecord(walaListPosition, mReplayCount,
										commentId, reComment)));

				mEtReply.setText("");
				hideSoft();

			}

			@Override
			public void onAddWalaReplyStart() {
				showLoadingDialog("回复中...");

			}

			@Override
			public void onAddWalaReplyFail(String message) {
				dismissLoadingDialog();
				AppToast.ShowToast(message);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoft();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login started from the send button, the reply is sent with the text still in the
		// input.
		if (requestCode == WALA_ADD_REPLY && RESULT_OK == resultCode) {
			addReply();
		}
	}

	@Override
	public void finish() {
		// Tells the caller whether a reply was added during this visit.
		if (isChanged) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	private int mReplayCount;
	/**
	 * Message id handled by mHandler.
	 */
	private static final int SHOW_EXPRESION = 1027;

	/**
	 * On SHOW_EXPRESION it shows the expression panel and sets the button to the keyboard icon
	 * with tag "key".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_EXPRESION:
				mRLExpression.setVisibility(View.VISIBLE);
				mIvFace.setImageResource(R.drawable.wala_add_keyboard_selector);
				mIvFace.setTag("key");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wala_detail_commit:
			String content = mEtReply.getText().toString().trim();
			// Rejects empty text and text over 140 chars (String.length counts UTF-16 units), each
			// with a toast.
			if (StringUtil.isEmpty(content)) {
				AppToast.ShowToast("回复内容不能为空！");
				return;
			} else if (content.length() > 140) {
				AppToast.ShowToast("内容太长了！");
				return;
			}
			hideSoft();
			if (UserSession.getInstance().isLogin()) { // 已登录
				addReply();
			} else { // 未登录
				Intent intent = new Intent(this, UserLoginActivity.class);
				// Not logged in: onActivityResult sends the reply once login returns RESULT_OK.
				startActivityForResult(intent, WALA_ADD_REPLY);
				overridePendingTransition(R.anim.push_top_in, 0);// 从上到中间
			}
			break;

		case R.id.wala_detail_iv_expression:
			String tag = (String) v.getTag();
			// The tag set by the emoticon listener or hideSoft chooses the action; any other tag
			// does nothing.
			if ("face".equals(tag)) {
				emoticonUtils.showEmoticonsView();
			} else if ("key".equals(tag)) {
				emoticonUtils.showKeyboard();
			}
			break;
		case R.id.wala_item_tv_zan:
			changeFlower();
			break;
		}
	}

	/** 点赞 */
	private void changeFlower() {
		// Logged in: marks the comment favored in the like cache, then reads back the count and
		// state to redraw icon and text.
		if (UserSession.getInstance().isLogin()) { // 点赞
			CommentLikeCache cache = CommentLikeCache
					.getInstance(WalaDetailActivity.this);

			cache.setCommentFavored(comment, true);

			mFlowerNum = cache.getFlowerCount(comment);
			Drawable drawable;
			if (cache.isCommentFavored(comment)) {
				drawable = getResources().getDrawable(R.drawable.wala_like);
			} else {
				drawable = getResources().getDrawable(R.drawable.wala_dislike);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTvZan.setImgResource(cache.isCommentFavored(comment) ? R.drawable.wala_like
					: R.drawable.wala_dislike);
			// Zero shows nothing; otherwise the count with a leading space, e.g. " 5".
			mTvZan.setText(mFlowerNum == 0 ? "" : " " + mFlowerNum);
		} else { // 点赞-->跳到登录界面
			Intent intent = new Intent(this, UserLoginActivity.class);
			intent.putExtra("commentid", comment.commentid);
			// Goes to login with the comment id, using request code 1028.
			startActivityForResult(intent, 1028);
			overridePendingTransition(R.anim.push_top_in, 0);
		}

	}

	/**
	 * Focuses the input, opens the keyboard, hides the expression panel and resets the button to
	 * face mode.
	 */
	private void showSoft() {
		mEtReply.requestFocus();
		SoftInputUtil.showSoftInput(mEtReply);
		mRLExpression.setVisibility(View.GONE);
		mIvFace.setImageResource(R.drawable.wala_add_expression_selector);
		mIvFace.setTag("face");
	}

	/**
	 * Always resets the button to face mode, then closes whichever is open, checking the keyboard
	 * first; the null check covers calls made before initView sets emoticonUtils.
	 */
	private void hideSoft() {
		mIvFace.setImageResource(R.drawable.icon_smile_wala);
		mIvFace.setTag("face");
		if (emoticonUtils != null) {
			if (emoticonUtils.isKeyBoardshowing()) {
				SoftInputUtil.hideShow(mEtReply);
			} else if (emoticonUtils.isEmoticonsShowing()) {
				emoticonUtils.hideEmoticonsView();
			}
		}
	}

	/**
	 * Closes the keyboard and expression panel and moves focus to the list.
	 */
	private void hideSoftOrFace() {
		SoftInputUtil.hideShow(mEtReply);
		mRLExpression.setVisibility(View.GONE);
		mIvFace.setImageResource(R.drawable.wala_add_expression_selector);
		mIvFace.setTag("face");
		mListView.setFocusable(true);
		mListView.requestFocus();
	}

	@Override
	public void onGetWalaReplyListStart() {
	}

	@Override
	public void onGetWalaReplyListSuccess(List<ReComment> comment,
			boolean isPagination) {
		mLoadView.loadSuccess();
		mListView.onRefreshComplete();
		// Pull-down (isPagination true) and the first load or retry (isRefresh false) both clear
		// the list; only pull-up, with isRefresh true and isPagination false, appends.
		if (isPagination) {
			reComments.clear();
		}
		if (!isRefresh) {
			reComments.clear();
		}

		reComments.addAll(comment);
		if (null == mAdapter) {
			mAdapter = new WalaReplyAdapter(reComments,
					WalaDetailActivity.this);
			mListView.setAdapter(mAdapter);
		}

		if (reComments.size() == 0) {
			// The null check keeps the placeholder from being added twice; its text and line are
			// hidden and pull loading is disabled while it shows.
			if (null == mNoDataView) {
				mNoDataView = LayoutInflater.from(this).inflate(
						R.layout.wala_nodata, null);
				mNoDataView.findViewById(R.id.wala_nodata_tv).setVisibility(
						View.GONE);
				mNoDataView.findViewById(R.id.wala_nodata_line).setVisibility(
						View.GONE);

				((ListView) mListView.getRefreshableView())
						.addHeaderView(mNoDataView);
				mListView.disablePullLoad();
			}
		} else {
			if (null != mNoDataView) {
				((ListView) mListView.getRefreshableView())
						.removeHeaderView(mNoDataView);
			}

			// A page under five items is taken as the last page, e.g. 3 returned disables pull-up;
			// a full page enables it again.
			if (comment.size() < 5) {
				mListView.disablePullUp();
			} else {
				mListView.enablePullLoad();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetWalaReplyListFail(String message) {
		// Shows the retry view and ends any pull-refresh spinner; the list keeps what it already
		// had.
		mLoadView.loadFail();
		mListView.onRefreshComplete();
		AppToast.ShowToast(message);

	}
}
