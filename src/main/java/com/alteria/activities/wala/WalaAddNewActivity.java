/*
 * Screen for writing a new wala post: text of at most 140 characters, an optional picture from the
 * camera or gallery, and, unless the tag extra is "activity", a score out of ten taken from the
 * rating bar. The picture is decoded, shown and stored as a Base64 string in pictSrc, which
 * addWala sends with the text and score through CommentApi2; on success a locally built Comment is
 * returned to the caller with RESULT_OK. A bottom toolbar, the soft keyboard and an emoji panel
 * share the lower screen, coordinated by isExpressionShow, the "face"/"key" tag on mIvExpression
 * and a global layout listener that detects the keyboard.
 */
package com.alteria.activities.wala;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.util.WalaContentTool;
import com.alteria.views.CircleFlowIndicator;
import com.alteria.views.ExpressionView;
import com.alteria.views.ScoreView;

import java.io.File;
import java.util.HashMap;

import unnamed.BitmapUtil;
import unnamed.CommentApi2;
import unnamed.ScreenUtil;
import unnamed.StringUtil;
import unnamed.UserSession;

public class WalaAddNewActivity extends BaseActivity implements
		View.OnClickListener {

	/** 相机 */
	private static final int IMAGE_FROM_CAMERA = 1;
	/** 图片 */
	private static final int IMAGE_FROM_PHOTOS = 2;

	/**
	 * Message code for mHandler that reveals the emoji panel after a short delay.
	 */
	private static final int SHOW_EXPRESION = 0x4001;

	private PinkActionBar mActionBar;
	private LinearLayout mLLRoot;
	private LinearLayout mLLBottom;
	private ImageView mIvAdd;
	private ImageView mIvImage;
	private ImageView mIvPict;
	private TextView mTvFell;
	private EditText mEtMessage;
	private TextView mTvNum;
	private RelativeLayout mRLExpression;

	private RatingBar mRBScore;
	private ScoreView mScore;
	private TextView mTvScoreHit;
	private ImageView mIvCamera;
	private ImageView mIvExpression;
	private ImageView mIvCancel;

	private int screenHeight;
	/**
	 * True while the emoji panel is meant to stay open; stops the layout listener from hiding the
	 * bottom toolbar when the keyboard closes.
	 */
	private boolean isExpressionShow = false;
	/**
	 * Base64 of the compressed chosen picture, or null when none; passed as is to addComment.
	 */
	private String pictSrc;
	/**
	 * Target type from the intent; "activity" hides the score widgets and drops the score
	 * requirement in addWala.
	 */
	private String tag;
	private String relatedid;

	private ExpressionView expressionView;

	@Override
	protected int getContentView() {
		return R.layout.activity_wala_add_new;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		InitExpressView();
	}

	private void initView() {
		this.tag = getIntent().getStringExtra("tag");
		this.relatedid = getIntent().getStringExtra("relatedid");
		this.mActionBar = (PinkActionBar) findViewById(R.id.wala_add_pink_actionbar);
		this.mActionBar.setTitle("哇啦");
		this.mActionBar.setLeftKey(R.drawable.icon_cancel,
				new PinkActionBar.IActionBarClickListener() {

					@Override
					public void onActionBarClicked() {
						finish();
					}
				});
		this.mActionBar.setLeftKeyMargin(ScreenUtil.dipToPx(this, 18.0F), 0, 0, 0);

		this.mActionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.release,
				new PinkActionBar.IActionBarClickListener() {

					@Override
					public void onActionBarClicked() {
						addWala();
					}
				});
		this.mActionBar.setRightKeyMargin(0, 0, ScreenUtil.dipToPx(this, 15.0F), 0);

		this.mLLRoot = (LinearLayout) findViewById(R.id.wala_add_ll_root);
		this.mLLBottom = (LinearLayout) findViewById(R.id.wala_add_ll_bottom);
		this.mIvAdd = (ImageView) findViewById(R.id.wala_add_iv_add_img);
		this.mIvImage = (ImageView) findViewById(R.id.wala_add_iv_img);
		this.mIvPict = (ImageView) findViewById(R.id.wala_add_iv_pict);
		this.mTvFell = (TextView) findViewById(R.id.wala_add_tv_fell);
		this.mEtMessage = (EditText) findViewById(R.id.wala_add_et_message);
		this.mTvNum = (TextView) findViewById(R.id.wala_add_tv_message_num);
		this.mRLExpression = (RelativeLayout) findViewById(R.id.wala_add_rl_expression);

		this.mRBScore = (RatingBar) findViewById(R.id.wala_add_pointbar);
		this.mScore = (ScoreView) findViewById(R.id.wala_add_grade);
		// Initial score label; the rating bar listener overwrites it with the rating times two.
		this.mScore.setText("7.0");
		this.mTvScoreHit = (TextView) findViewById(R.id.wala_add_score_hit);
		this.mIvCamera = (ImageView) findViewById(R.id.wala_add_iv_camera);
		this.mIvExpression = (ImageView) findViewById(R.id.wala_add_iv_expression);
		this.mIvExpression.setTag("face");
		this.mIvCancel = (ImageView) findViewById(R.id.wala_add_iv_cancel);
		this.mIvPict.setOnClickListener(this);
		this.mIvCamera.setOnClickListener(this);
		this.mIvExpression.setOnClickListener(this);
		this.mIvAdd.setOnClickListener(this);
		this.mIvImage.setOnClickListener(this);
		this.mIvCancel.setOnClickListener(this);
		// Keyboard detection: if the visible frame ends at the root view's bottom the keyboard is
		// taken as closed and the toolbar hidden unless the emoji panel is open; otherwise the
		// toolbar is shown and showSoft resets to keyboard mode.
		this.mLLRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						View rootview = WalaAddNewActivity.this.getWindow()
								.getDecorView();
						rootview.getWindowVisibleDisplayFrame(r);
						screenHeight = rootview.getRootView().getHeight();
						if (screenHeight == r.bottom) {
							if (!isExpressionShow) {
								mLLBottom.setVisibility(View.GONE);
							}
						} else {
							mLLBottom.setVisibility(View.VISIBLE);
							showSoft();
						}
					}
				});

		this.mEtMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows characters left. Over the limit the text is cut to its first
				// 140 characters and the cursor moved to the end; setText fires this watcher
				// again, so a paste reaching 145 characters ends with the counter at 0.
				int num = 140 - s.length();
				Editable editable = mEtMessage.getText();
				if (num < 0) {
					String substring = editable.toString().substring(0, 140);
					mEtMessage.setText(substring);
					Selection.setSelection(mEtMessage.getText(),
							substring.length());
					AppToast.ShowToast("最多输入140个字符！");
				} else {
					mTvNum.setTextColor(getResources().getColor(
							R.color.gray_color));
					mTvNum.setText("" + num);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.mRBScore
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Stars are doubled into a score out of ten, e.g. 3.5 stars gives 7.0 and
						// falls in the 6 to 8 band. A zero rating is pushed back to half a star,
						// so the lowest score shown is 1.
						float curRating = rating * 2;
						if (curRating == 0) {
							WalaAddNewActivity.this.mRBScore.setRating(0.5f);
							curRating = 1;
						}
						String resultString;
						// Bands are half-open: 1 to below 4, 4 to below 6, 6 to below 8, 8 to
						// below 9, and 9 or more.
						if(1<=curRating&&curRating<4){
							resultString="很差，不推荐";
						}else if(4<=curRating&&curRating<6){
							resultString="凑合，可以考虑";
						}else if(6<=curRating&&curRating<8){
							resultString="一般，值得考虑";
						}else if(8<=curRating&&curRating<9){
							resultString="不错，强烈推荐";
						}else{
							resultString="完美，绝对不容错过";
						}
						WalaAddNewActivity.this.mTvScoreHit.setText(resultString);
						WalaAddNewActivity.this.mScore.setText(String
								.valueOf(curRating));
					}
				});

		if ("activity".equals(tag)) {
			this.mTvFell.setVisibility(View.GONE);
			this.mRBScore.setVisibility(View.GONE);
			this.mScore.setVisibility(View.GONE);
			this.mTvScoreHit.setVisibility(View.GONE);
		} else {
			this.mTvFell.setVisibility(View.VISIBLE);
			this.mRBScore.setVisibility(View.VISIBLE);
			this.mScore.setVisibility(View.VISIBLE);
			this.mTvScoreHit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the toolbar, keyboard and emoji panel; only a press with the toolbar
		// already hidden reaches the default handling and leaves the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (mLLBottom.getVisibility() == View.VISIBLE)) {
			mLLBottom.setVisibility(View.GONE);
			hideSoftOrFace();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds the emoji pages to the message box and links the page indicator to them; must run
	 * after initView has set mEtMessage.
	 */
	private void InitExpressView() {
		// 表情
		this.expressionView = (ExpressionView) this.findViewById(R.id.expression_view);
		HashMap<String, String> emojiMap = WalaContentTool.getEmojiMap();
		this.expressionView.initExpression(emojiMap);
		this.expressionView.bindEditText(this.mEtMessage);
		CircleFlowIndicator dot = (CircleFlowIndicator) this.findViewById(R.id.flow_indicator);
		dot.setViewFlow(this.expressionView, this.expressionView.pageSize());
		this.expressionView.setViewSwitchListener(dot);
	}

	/***
	 * 得到图片的显示方式对话框
	 */
	private void showSelectDialog() {
		ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this,
				android.R.style.Theme_Light);
		String[] showTypes = { getString(R.string.img_from_camera),
				getString(R.string.img_from_photos) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(themeWrapper, android.R.layout.simple_list_item_1,
				showTypes);
		AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
		builder.setTitle(getString(R.string.img_from_title));
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which follows the order of showTypes: 0 is the camera entry, 1 the
						// gallery entry.
						switch (which) {
						case 0: // 拍照
							String SDstate = Environment
									.getExternalStorageState();
							// The camera is offered only with mounted external storage, since the
							// capture is written there.
							if (SDstate.equals(Environment.MEDIA_MOUNTED)) {
								getFromCamera();
							} else {
								AppToast.ShowToast("手机没有SD卡");
							}
							break;
						case 1: // 相册
							getFromPhotos();
							break;
						}
					}
				});
		builder.create().show();

	}

	/**
	 * 拍照
	 */
	private void getFromCamera() {
		try {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Fixed file passed to the camera as EXTRA_OUTPUT; onActivityResult reads the picture
			// back from this same path, and each capture overwrites it.
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/com.alteria/images/camera_temp.jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, IMAGE_FROM_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			AppToast.ShowToast("无法打开相机");
		}
	}

	/**
	 * 从手机相册提取
	 */
	private void getFromPhotos() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		/***
		 * 限制所选的文件类型，只显示图片，image/* 表示所有图片
		 */
		intent.setType("image/*");

		startActivityForResult(intent, IMAGE_FROM_PHOTOS);

	}

	/**
	 * 将选择的图片显示在图片控件上
	 */
	private void setPicBitmap(String url) {
		Bitmap bm = BitmapUtil.decodeSampledBitmap(url, 800, 600);
		// On a failed decode the current picture and pictSrc are left unchanged.
		if (bm == null) {
			AppToast.ShowToast("内部错误");
		} else {
			mIvAdd.setVisibility(View.GONE);
			mIvImage.setVisibility(View.VISIBLE);
			mIvCancel.setVisibility(View.VISIBLE);
			mIvImage.setImageBitmap(bm);
			// 将图片转为base64编码
			byte[] b = BitmapUtil.compressBitmap(bm);
			// pictSrc holds the Base64 of the compressed bytes, which addWala uploads; the file
			// saved below is a separate copy.
			pictSrc = BitmapUtil.encodeBase64(b);
			BitmapUtil.saveBitmap(bm, "/sdcard/com.alteria/images/temp.jpg");
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// Cancelled or failed picks are ignored, leaving any earlier picture in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		if ((resultCode != RESULT_OK) && (resultCode != 10)) {
			return;
		}

		switch (requestCode) {
		// The camera result intent is not read; the picture is taken from the path set in
		// getFromCamera.
		case IMAGE_FROM_CAMERA:
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/com.alteria/images/camera_temp.jpg";
			setPicBitmap(path);
			break;
		case IMAGE_FROM_PHOTOS:
			String filepath = "";
			try {
				// The content Uri is resolved to a file path through the MediaStore DATA column; a
				// null path or any exception, such as null data or a cursor without that column,
				// ends with the same invalid-picture toast.
				Uri originalUri = data.getData();
				/***
				 * 获取图片的路径
				 */

				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询媒体数据库
				Cursor cursor = managedQuery(originalUri, proj, null,
						null, null);
				// 获取图片路径所在列的索引
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				filepath = cursor.getString(column_index);
				if (filepath == null) {
					AppToast.ShowToast("选择的图片无效");
					return;
				}
				setPicBitmap(filepath);
			} catch (Exception e) {
				AppToast.ShowToast("选择的图片无效");
			}
			break;
		}
	}

	protected void addWala() {
		final String content = this.mEtMessage.getText().toString()
				.trim();
		if (StringUtil.isEmpty(content)) {
			AppToast.ShowToast("内容不能为空!");
			return;
		}
		if (content.length() > 140) {
			AppToast.ShowToast("内容太长了!");
			return;
		}
		// Rating doubled and truncated to an int, e.g. 3.5 stars gives 7.
		final int score = (int) (this.mRBScore.getRating() * 2);
		// For "activity" no score is needed; any other tag needs a score above zero.
		if ("activity".equals(tag)) {
			if (StringUtil.isEmpty(content)) {
				AppToast.ShowToast("内容不能为空!");
				return;
			}
		} else {
			if (score <= 0) {
				AppToast.ShowToast("请先评分！");
				return;
			}
		}
		// onAddWalaStart shows the loading dialog, and the success or failure callback dismisses
		// it.
		CommentApi2.addComment(relatedid, tag, content,
				pictSrc, String.valueOf(score), new CommentApi2.CommentAddCallback() {

					@Override
					public void onAddWalaSuccess(String commentid) {
						WalaAddNewActivity.this.dismissLoadingDialog();
						AppToast.ShowToast("哇啦发送成功");
						Intent intent = new Intent();
						// Built locally from what was sent, with the returned commentid and zeroed
						// counters, and handed back under the "comment" extra.
						Comment comment = new Comment();
						comment.body = content;
						comment.timedesc = "1秒前";
						comment.headpic = UserSession.getInstance().getUserHead();
						comment.nickname = UserSession.getInstance().getNickName();
						// Score is only attached for non-activity posts, matching the hidden
						// rating bar.
						if (!"activity".equals(tag)) {
							comment.generalmark = String.valueOf(score);
						}
						comment.replycount = "0";
						comment.alreadyFlower = "0";
						comment.flowernum = "0";
						comment.isbuy = "0";
						comment.commentid = commentid;
						intent.putExtra("comment", comment);
						WalaAddNewActivity.this.setResult(RESULT_OK, intent);
						WalaAddNewActivity.this.finish();
					}

					@Override
					public void onAddWalaStart() {
						showLoadingDialog("发送中...");
					}

					@Override
					public void onAddWalaFail(String errorMsg) {
						WalaAddNewActivity.this.dismissLoadingDialog();
						AppToast.ShowToast(errorMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wala_add_iv_add_img:
			// 添加图片
			showSelectDialog();
			break;
		case R.id.wala_add_iv_img:
			showSelectDialog();
			break;
		case R.id.wala_add_iv_cancel:
			// Removing the picture clears pictSrc, so the post goes out with no image.
			mIvAdd.setVisibility(View.VISIBLE);
			mIvImage.setVisibility(View.GONE);
			mIvCancel.setVisibility(View.GONE);
			pictSrc = null;
			break;
		case R.id.wala_add_iv_camera:
			// 照相
			this.mLLBottom.setVisibility(View.GONE);
			hideSoftOrFace();
			getFromCamera();
			break;
		case R.id.wala_add_iv_pict:
			// 相册
			this.mLLBottom.setVisibility(View.GONE);
			hideSoftOrFace();
			getFromPhotos();
			break;
		case R.id.wala_add_iv_expression:
			// 表情
			String tag = (String) mIvExpression.getTag();
			// The tag tracks the mode: "face" means the keyboard is active and a press switches to
			// emoji; "key" means emoji is shown and a press returns to the keyboard.
			if (tag.equals("face")) {
				SoftInputUtil.hideShow(mEtMessage);
				// Set before the keyboard closes so the layout listener keeps the toolbar visible;
				// the panel itself appears 100 ms later through mHandler.
				isExpressionShow = true;
				mHandler.sendEmptyMessageDelayed(SHOW_EXPRESION, 100);
			} else if (tag.equals("key")) {
				showSoft();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to keyboard mode: clears isExpressionShow, hides the emoji panel and resets the
	 * button to "face". Also called by the layout listener whenever the keyboard is seen open.
	 */
	private void showSoft() {
		isExpressionShow = false;
		mEtMessage.requestFocus();
		SoftInputUtil.showSoftInput(mEtMessage);
		// 隐藏表情键盘
		mRLExpression.setVisibility(View.GONE);
		mIvExpression.setImageResource(R.drawable.wala_add_expression_selector);
		mIvExpression.setTag("face");
	}

	/**
	 * Closes both inputs and moves focus to mTvFell, taking it away from the message box.
	 */
	private void hideSoftOrFace() {
		SoftInputUtil.hideShow(mEtMessage);
		// 隐藏表情键盘
		mRLExpression.setVisibility(View.GONE);
		mIvExpression.setImageResource(R.drawable.wala_add_expression_selector);
		mIvExpression.setTag("face");
		mTvFell.setFocusable(true);
		mTvFell.requestFocus();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the panel and flips the button to "key", the state the expression button
			// checks on its next press.
			case SHOW_EXPRESION:
				mRLExpression.setVisibility(View.VISIBLE);
				mIvExpression
						.setImageResource(R.drawable.wala_add_keyboard_selector);
				mIvExpression.setTag("key");
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts with the toolbar hidden; the layout listener shows it again when the
		// keyboard opens.
		this.mLLBottom.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes the keyboard and emoji panel and resets the button to "face".
		hideSoftOrFace();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before finishing on every exit path, including the action bar
		// cancel key and a successful post.
		SoftInputUtil.hideShow(mEtMessage);
		super.finish();
	}
}
