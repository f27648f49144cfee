/*
 * Builds a shareable image, shows it as a thumbnail that can expand into a full-size centered
 * preview, and passes the edited text and image to ShareHelper. onCreate reads the share inputs
 * from intent extras and picks one image source: a local file, a BitmapProvider that renders an
 * off-screen card layout (wala and drama types), or a plain download of the picture URL. Each
 * finished download stores its bitmap in a field and starts BitmapLoadTask again, which renders on
 * a background thread and posts to updateHandler so updatePreview sizes and shows the newest
 * bitmap. isAnimating and the mask's visibility together control the expand and collapse
 * animations, the back key, the home button and whether the send item is shown. A broadcast with
 * the share-success action closes the screen.
 */
package com.alteria.activities.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.wala.WalaPictureView;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Picture;
import com.alteria.model.wala.helper.CommentHelper;
import com.alteria.util.WalaContentTool;
import com.alteria.views.ScoreView;
import com.alteria.views.emoticon.EmojiconSpan;
import com.makeramen.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.ImageUrlUtil;
import unnamed.ResponseCallbacks;
import unnamed.ShareData;
import unnamed.ShareHelper;
import unnamed.SharePlatformInfo;
import unnamed.ShareRecord;
import unnamed.SimpleAnimationListener;
import unnamed.StringUtil;
import unnamed.DisplayUtil;
import unnamed.UserSession;
import unnamed.AnimationFactory;
import com.android.volley.VolleyError;

public class ShareImageActivity extends BaseActivity {

	/**
	 * Built on the thread that creates the activity, so messages sent from BitmapLoadTask's
	 * background thread or from network callbacks run updatePreview on that thread. The message
	 * content is ignored, and any message triggers a refresh.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updatePreview();
		}
	};

	/**
	 * True from the start of an expand or collapse until its animation-end listener clears it.
	 * While it is set, both animation methods return at once and back and home are consumed.
	 */
	private boolean isAnimating = false;
	private BroadcastReceiver shareSuccessReceiver;
	/**
	 * The bitmap shown in both image views. It is written by decodeFile, by the picture download
	 * callback, or by BitmapLoadTask from whatever the provider rendered.
	 */
	private Bitmap previewBitmap;
	private ShareData shareModel;
	private SharePlatformInfo shareCategory;
    /**
     * Read only when the share has no image path and its type has no provider.
     */
    private String pictureUrl;
	private EditText contentEdit;
	private String shareType;
	private String shareFrom;

	private View maskView;
	private ImageView thumbImage;
	private ImageView bigImage;
	private View rootView;
	private Animation moveInAnimation;
	private Animation zoomInAnimation;
	private Animation moveOutAnimation;
	private Animation zoomOutAnimation;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	/**
	 * Size of the big preview after updatePreview fits the bitmap into rootView. The animations
	 * use it to compute their scale and offset. It stays 0 until updatePreview has run with a
	 * non-null bitmap.
	 */
	private int previewWidth = 0;
	private int previewHeight = 0;
	private ShareRecord shareArgs;
	private Drama drama;
	/**
	 * Poster downloaded in loadBitmaps for the drama type. dramaBitmapProvider draws it only when
	 * it is non-null.
	 */
	private Bitmap dramaLogoBitmap;
	/*
	 * 短影评 带图 JSON 数据
	 * */
	private Comment comment;

	/*
	 * 用户头像
	 * */
	private Bitmap headBitmap;
	/*
	 * 短影评配图
	 * */
	private volatile List<SoftReference<Bitmap>> pictureBitmaps = new ArrayList<>();
    /**
     * 每张图片是否载入完成
     */
    private HashMap<String,Boolean> pictureLoaded = new HashMap<>();

	//请求成功的图片
	private Bitmap walaImageBitmap;

	/*
	 * 影评条目中影片描述信息
	 * */
	private Drama commentDrama;

	/**
	 * Views are looked up before the type check, so they exist even on the early-finish path. All
	 * extras are optional except the share type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		shareType = intent.getStringExtra("TYPE_SHARE");
		shareFrom = intent.getStringExtra("TYPE_SHARE_FROM");
		shareModel = (ShareData) intent
				.getSerializableExtra("SHARE_MODULE");
		shareCategory = (SharePlatformInfo) intent
				.getSerializableExtra("SHARE_TYPE");
		drama = (Drama) intent.getSerializableExtra("drama_model");
		shareArgs = (ShareRecord) intent.getSerializableExtra("share_args");
		comment = (Comment) intent.getSerializableExtra("wala_model");
		pictureUrl = intent.getStringExtra("picture_url");
        commentDrama = (Drama) intent.getSerializableExtra("comment_share_drama");

		maskView = findViewById(R.id.share_iamge_mask);
		contentEdit = (EditText) findViewById(R.id.share_content);
		thumbImage = (ImageView) findViewById(R.id.share_image);
		bigImage = (ImageView) findViewById(R.id.share_image_big);
		rootView = findViewById(R.id.share_root);
		// A missing type closes the screen without registering the receiver, so
		// shareSuccessReceiver stays null and onDestroy skips unregistering.
		if (StringUtil.isEmpty(shareType)) {
			finish();
		} else {
			shareSuccessReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The action is matched case-insensitively. Any matching broadcast ends the
					// screen, for example after ShareHelper completes.
					if (intent != null && "SHARE_SUCCESS_ACTION".equalsIgnoreCase(intent.getAction())) {
						finish();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("SHARE_SUCCESS_ACTION");
			registerReceiver(shareSuccessReceiver, intentFilter);

			// The editable text starts as shareModel.imageUrl. The send action writes the edited
			// text back into that same field, and the cursor is placed at the end of the prefilled
			// text.
			contentEdit.setText(this.shareModel.imageUrl);
			if (StringUtil.isNotEmpty(this.shareModel.imageUrl)) {
				contentEdit.setSelection(this.shareModel.imageUrl.length());
			}

			thumbImage.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShareAnimation();
				}
			});

			bigImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideShareAnimation();
				}
			});

			// Null for any share type other than wala or drama, which sends the flow to the plain
			// download branch.
			final ShareHelper.BitmapProvider bitmapProvider = getBitmapProvider();
			// Image sources are tried in order: an existing local file first, then a rendering
			// provider, then a download of picture_url.
			if (shareModel.imagePath != null) {
				previewBitmap = BitmapFactory.decodeFile(shareModel.imagePath);
				// Posting to rootView delays updatePreview until the view has been laid out, so
				// its width and height are non-zero for the fit calculation. Only run() is called;
				// no thread is started.
				rootView.post(new Thread() {
					@Override
					public void run() {
						updatePreview();
					}
				});
			} else if (bitmapProvider != null) {
				loadBitmaps( bitmapProvider );
			} else {
				// Download errors are ignored, so the preview simply stays hidden. A successful
				// download goes through updateHandler rather than calling updatePreview directly.
				HttpService.VOLLEY.startImageRequest(this.pictureUrl,
					new ResponseCallbacks.ResponseListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onResponse(Object response) {
							onBitmapLoaded((Bitmap)response);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						public void onBitmapLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								previewBitmap = bitmap;
								updateHandler.sendEmptyMessage(0);
							}
						}
					}, false);
			}
			// Fills shareFrom from the comment's tag only when the intent gave no value.
			fillShareFromComment();
		}
	}

    /**
     * Returns true only when every recorded value is true. An empty map counts as all loaded.
     */
    private boolean allPicturesLoaded() {
        Collection<Boolean> loadeds = pictureLoaded.values();
        for( Boolean loaded : loadeds ) {
            if( loaded == false ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Renders once right away with whatever is already available (text only, no images yet), then
     * starts the downloads. Each successful download starts another render, so the preview
     * improves as images arrive. For example, a wala share with an avatar, a share-args image and
     * two pictures can render up to four times: the first render, then one each for the image, the
     * avatar and the whole picture batch.
     */
    private void loadBitmaps(final ShareHelper.BitmapProvider bitmapProvider) {
        new BitmapLoadTask(getApplicationContext(),bitmapProvider)
                .execute();

        if ("TYPE_DRAMA".equalsIgnoreCase(shareType)) {
			// Asks for a plain-sized poster URL. On failure the drama card is rendered without a
			// logo.
			HttpService.VOLLEY.startImageRequest(ImageUrlUtil.toPlainSizedUrl(drama.logo),
				new ResponseCallbacks.ResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onResponse(Object response) {
                        onBitmapLoaded( (Bitmap) response );
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}

                    public void onBitmapLoaded( Bitmap bitmap ) {
                        if (bitmap != null) {
                            dramaLogoBitmap = bitmap;
                            new BitmapLoadTask(getApplicationContext(),bitmapProvider)
                                    .execute();
                        }
                    }
				}, false);
		} else if ("TYPE_WALA".equalsIgnoreCase(shareType)) {
            if( comment != null ) {
                // A comment with no pictures but a share-args image gets that image added as its
                // only picture. The image is then downloaded both as a picture and as
                // walaImageBitmap, and because the first picture now equals shareArgs.imagePath,
                // the wala provider renders the card instead of returning the raw picture.
                if( comment.pictureList.size() == 0 && shareArgs != null && StringUtil.isNotEmpty(shareArgs.imagePath)) {
                    Picture picture = new Picture();
                    picture.setPictureUrl(this.shareArgs.imagePath);
                    comment.pictureList.add( picture );
                }
            }

            // Marks every picture URL as not loaded, so allPicturesLoaded stays false until each
            // one reports. Pictures with the same URL share one key, so the first response for
            // that URL marks all of them as done.
            if( comment != null && comment.pictureList != null ) {
                for( Picture picture : comment.pictureList ) {
                    pictureLoaded.put(picture.getPictureUrl(),false);
                }
            }

			// The result becomes the logo in the related-drama section of the wala card.
			if (shareArgs != null && StringUtil.isNotEmpty(shareArgs.imagePath)) {
                HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(shareArgs.imagePath),
                    new ResponseCallbacks.ResponseListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(Object response) {
                            onBitmapLoaded((Bitmap)response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                walaImageBitmap = bitmap;
                                new BitmapLoadTask(getApplicationContext(),bitmapProvider)
                                        .execute();
                            }
                        }
                    }, false);
            }
            // Falls back to the signed-in user's avatar when the comment has none. This changes
            // comment.headpic itself.
            if( comment != null && StringUtil.isEmpty(comment.headpic)) {
                UserSession session = UserSession.getInstance();
                comment.headpic = session.getUserHead();
            }

            if( comment != null && StringUtil.isNotEmpty( comment.headpic )) {
				HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getAvatarUrl(comment.headpic),
					new ResponseCallbacks.ResponseListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onResponse(Object response) {
                            onBitmapLoaded((Bitmap)response);
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if( bitmap != null ) {
                                headBitmap = bitmap;
                                new BitmapLoadTask(getApplicationContext(),bitmapProvider)
                                        .execute();
                            }
                        }
					}, false);
            }
            // Results are stored by index in loadedBitmaps, so the final order follows pictureList
            // whatever order the responses arrive in. A failed download stores null but still
            // counts as loaded, so one failure does not block the render. Nulls are then dropped:
            // with pictures A, B and C where B fails, the list becomes [A, C].
            if( comment != null ) {
                pictureBitmaps.clear();
                final Bitmap[] loadedBitmaps = new Bitmap[comment.pictureList.size()];
                for(int i=0;i<comment.pictureList.size();i++) {
                    // Sets the same false flag as the earlier loop. This is needed for the
                    // all-loaded check to wait for this request.
                    pictureLoaded.put(comment.pictureList.get(i).getPictureUrl(),false);
                    final int pos = i;
					HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(comment.pictureList.get(i).getPictureUrl()),
						new ResponseCallbacks.ResponseListener() {
							@Override
							public void onStart() {

							}

							@Override
							public void onResponse(Object response) {
								onBitmapLoaded( (Bitmap) response );
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								onBitmapLoaded( null );
							}

                            public void onBitmapLoaded(Bitmap bitmap) {
                                loadedBitmaps[pos] = bitmap;
                                pictureLoaded.put(comment.pictureList.get(pos).getPictureUrl(),true);
                                if( allPicturesLoaded() ) {
                                    List<SoftReference<Bitmap>> ordered = new ArrayList<>();
                                    for( Bitmap loadedBitmap : loadedBitmaps ) {
                                        if( loadedBitmap != null ) {
                                            ordered.add( new SoftReference<Bitmap>(loadedBitmap));
                                        }
                                    }
                                    // The finished list replaces the volatile reference in one
                                    // step, so a render running on a background thread sees either
                                    // the old list or the complete new one.
                                    pictureBitmaps = ordered;
                                    new BitmapLoadTask(getApplicationContext(),bitmapProvider)
                                            .execute();
                                }
                            }
						}, false);
                }
            }
		}
	}

	/**
	 * The send item in this menu is shown or hidden by onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_wala_send, menu);
		return true;
	}

	/**
	 * Send copies the edited text into shareModel.imageUrl before calling ShareHelper.share with
	 * the type's provider. Both send and an ordinary home press then fall through to the
	 * superclass. Home is consumed while animating, and when the preview is expanded it collapses
	 * the preview instead of navigating up.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.action_bar_sendwala_item:
			Editable editable = contentEdit.getEditableText();
			String content = editable.toString();
			shareModel.imageUrl = content;
			ShareHelper.share(getApplicationContext(), shareModel, shareCategory, getBitmapProvider());
			break;
		case android.R.id.home:
			if( isAnimating ) {
				return consumed;
			}
			if( maskView.getVisibility() == View.VISIBLE ) {
				hideShareAnimation();
				return consumed;
			}
			break;
		default:
			break;
		}
		consumed = super.onOptionsItemSelected(item);
		return consumed;
	}

	/**
	 * Hides send while the mask is showing (preview expanded). refreshOptionsMenu re-runs this
	 * after each show and hide.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_bar_sendwala_item);
		item.setVisible(maskView.getVisibility() != View.VISIBLE );
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Fits the bitmap inside rootView and keeps its aspect ratio. For a 1080x1600 container (ratio
	 * 0.675) and an 800x600 bitmap (1.333), width is limited, giving 1080x810. A 600x1200 bitmap
	 * (0.5) is limited by height instead, giving 800x1600.
	 */
	private void updatePreview() {
		if (previewBitmap != null) {
			final int containerWidth = rootView.getWidth();
			final int containerHeight = rootView.getHeight();
			final float bitmapRatio = previewBitmap.getWidth() * 1.0f / previewBitmap.getHeight();
			final float containerRatio = containerWidth * 1.0f / containerHeight;
			int drawableWidth = 0;
			int drawableHeight = 0;
			if( containerRatio > bitmapRatio ) {
				drawableHeight = containerHeight;
				drawableWidth = (int) (drawableHeight * bitmapRatio );
			} else {
				drawableWidth = containerWidth;
				drawableHeight = (int) (drawableWidth / bitmapRatio );
			}
			previewWidth = drawableWidth;
			previewHeight = drawableHeight;

			// Square thumbnail a quarter of the screen width, for example 270x270 on a
			// 1080-pixel-wide screen.
			int side = DisplayUtil.getScreenWidth(getApplicationContext()) / 4;
			thumbImage.setLayoutParams(new LinearLayout.LayoutParams(side, side));

			RelativeLayout.LayoutParams bigImageLayoutParams = new RelativeLayout.LayoutParams(drawableWidth,
					drawableHeight);
			bigImageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			bigImage.setLayoutParams(bigImageLayoutParams);

			// The thumbnail is refreshed on every render, but the PNG file is written only while
			// imagePath is null. Later renders therefore keep the first saved path, and a failed
			// save leaves it null so the next render tries again.
			shareModel.thumbnail = previewBitmap;
			if (shareModel.imagePath == null) {
				shareModel.imagePath = saveBitmap(previewBitmap);
			}
			thumbImage.setVisibility(View.VISIBLE);
			thumbImage.setImageBitmap(previewBitmap);
			bigImage.setImageBitmap(previewBitmap);
		}
	}

	/**
	 * Removes pending refresh messages so no updatePreview runs after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareSuccessReceiver != null) {
			unregisterReceiver(shareSuccessReceiver);
		}

		if( updateHandler != null ) {
			updateHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Returns the wala or drama provider by case-insensitive type match, and null for every other
	 * type.
	 */
	private ShareHelper.BitmapProvider getBitmapProvider() {
		ShareHelper.BitmapProvider bitmapProvider = null;
		if ("TYPE_WALA"
				.equalsIgnoreCase(shareType)) {
			bitmapProvider = walaBitmapProvider;
		} else if( "TYPE_DRAMA"
				.equalsIgnoreCase(shareType)) {
			bitmapProvider = dramaBitmapProvider;
		}
		return bitmapProvider;
	}

	/** 短影评分享 **/
	private ShareHelper.BitmapProvider walaBitmapProvider = new ShareHelper.BitmapProvider() {

		// Returns the comment's first downloaded picture when the comment is rich text, has
		// pictures, and that first picture is not the share-args image. Otherwise it inflates the
		// card layout off-screen, fills it, and captures it as a bitmap. Exceptions and
		// OutOfMemoryError are caught, and null is returned.
		@Override
		public Bitmap getBitmap() {
			Bitmap bitmap = null;
			try {
				if( comment == null ) {
					return bitmap;
				} else {
					if (comment.richtext == 1
							&& comment.pictureList.size() > 0
							&& (shareArgs == null ||
								!comment.pictureList.get(0).
									getPictureUrl().equalsIgnoreCase(shareArgs.imagePath))) {
						bitmap = pictureBitmaps.get(0).get();
						return bitmap;
					} else {
					// The layout is inflated without a parent, so it is sized only by the explicit
					// measure and layout calls below.
					LayoutInflater from = LayoutInflater.from(ShareImageActivity.this);
					View view = from.inflate(R.layout.usercard_wala_share_layout, null);
					WalaPictureView pictureView = (WalaPictureView) view.findViewById(R.id.wala_sendshare_pictureView);
					ImageView small_preview = (ImageView)view.findViewById(R.id.wala_preview_img);
					// With no pictures, a placeholder is shown at 3/5 of the screen width in
					// height, for example 648 pixels on a 1080-pixel-wide screen.
					if( comment.pictureList.size() > 0 ) {
						pictureView.setPicBitmap(comment.pictureList,pictureBitmaps);
					} else {
						pictureView.setVisibility(View.GONE);
						small_preview.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)small_preview.getLayoutParams();
						layoutParams.height = DisplayUtil.getScreenWidth(ShareImageActivity.this)*3/5;
						if( "drama".equals(ShareImageActivity.this.shareFrom )) {
							small_preview.setImageResource(R.drawable.default_drama);
						} else {
							small_preview
									.setImageResource(R.drawable.default_drama);
						}
					}
					TextView sendTextView = (TextView) view.findViewById(R.id.wala_sendshare_content);
					TextView title = (TextView) view.findViewById(R.id.wala_sendshare_title);
					SpannableString spannableString = WalaContentTool.buildExpressionText(ShareImageActivity.this, comment.body, 50, 10);
					if (StringUtil.isNotEmpty(comment.title)) {
						title.setVisibility(View.VISIBLE);
						title.setText(comment.title);
						sendTextView.setText(spannableString);
					} else {
						if(StringUtil.isNotEmpty(comment.body)) {
							// With no title, the first character of the body is drawn at twice the
							// size unless an emoji span covers it.
							EmojiconSpan[] emojiSpan = spannableString.getSpans(0, 1, EmojiconSpan.class);
							if( emojiSpan.length == 0) {
								SpannableString firstWordSpannableString = new SpannableString(spannableString);
								RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
								firstWordSpannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								sendTextView.setText(firstWordSpannableString);
							} else {
								sendTextView.setText(spannableString);
							}
						}
					}
					RoundedImageView head = (RoundedImageView) view.findViewById(R.id.wala_sendshare_head);
					RatingBar ratingBar = (RatingBar) view.findViewById(R.id.wala_sendshare_ratingBar);
					ScoreView zoomscoreView = (ScoreView) view.findViewById(R.id.wala_sendshare_score);
					if( headBitmap != null ) {
						head.setImageBitmap(headBitmap);
					} else {
						head.setImageResource(R.drawable.default_head);
					}
					TextView nickname = (TextView) view.findViewById(R.id.wala_sendshare_nickname);
					nickname.setText( comment.nickname );
					if(StringUtil.isNotEmpty(comment.generalmark) ){
						zoomscoreView.setText(comment.generalmark);
						// The mark is halved for the rating bar, so "8.6" shows 4.3 stars. A
						// non-numeric mark throws NumberFormatException, and the outer catch
						// handles it.
						ratingBar.setRating(Float.parseFloat(comment.generalmark) /2);
					} else {
						ratingBar.setVisibility(View.GONE);
						zoomscoreView.setVisibility(View.GONE);
					}

					View preview = view.findViewById(R.id.wala_comment_detail_movie_preview);
					ImageView logo = (ImageView)view.findViewById(R.id.wala_comment_detail_movie_logo);
					TextView dramaName = (TextView)view.findViewById(R.id.wala_comment_detail_movie_name);
					TextView dramaenglishName = (TextView)view.findViewById(R.id.wala_comment_detail_movie_englishname);
					TextView dramaHightLight = (TextView)view.findViewById(R.id.wala_comment_detail_movie_hight);
					ScoreView dramaScoreView = (ScoreView)view.findViewById(R.id.wala_comment_detail_movie_score);

					// The drama section is shown only when shareFrom is "drama" and either the
					// intent's drama or the related item exists. The intent's drama is used first,
					// and the related item is cast to Drama.
					Object datas = CommentHelper.getRelatedItem(comment.relateid, shareFrom);
					if( "drama".equalsIgnoreCase(shareFrom)&&
							(commentDrama != null || datas != null)) {
						Drama temp = null;
						if( commentDrama != null ) {
							temp = commentDrama;
						} else {
							temp = (Drama)datas;
						}
						logo.setImageBitmap(walaImageBitmap);
						dramaName.setText(temp.dramaname);
						dramaScoreView.setText(temp.generalmark);
						dramaenglishName.setText(temp.englishname);
						if(StringUtil.isNotEmpty(temp.highlight) ) {
							dramaHightLight.setText(temp.highlight);
						}
					} else {
						preview.setVisibility(View.GONE);
					}

					// Exact screen width with unspecified height lets the card grow as tall as its
					// content. layout must follow measure so the views have positions before
					// captureView draws them.
					view.measure(
							View.MeasureSpec
									.makeMeasureSpec(
											DisplayUtil
													.getScreenWidth(ShareImageActivity.this),
											View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED));
					int height = view.getMeasuredHeight();
					int width = view.getMeasuredWidth();
					view.layout(0, 0, width, height);
					bitmap = ShareHelper.captureView(view, width, height);
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppToast.ShowToast("图片生成失败");
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	};

	/** 不生成分享图片 **/
	private ShareHelper.BitmapProvider emptyBitmapProvider = new ShareHelper.BitmapProvider() {

		@Override
		public Bitmap getBitmap() {
			return null;
		}
	};

	/** 电影梗概分享 **/
	private ShareHelper.BitmapProvider dramaBitmapProvider = new ShareHelper.BitmapProvider() {
		// Renders a fixed-size drama card: the title in brackets, the poster if downloaded, the
		// score and the highlight text. It returns null when drama is null or when an exception
		// occurs inside the try block.
		@Override
		public Bitmap getBitmap() {
			Bitmap bitmap = null;
			View shareLayout = getLayoutInflater().inflate(R.layout.share_movie_new, null);
			TextView moviename = (TextView) shareLayout.findViewById(R.id.share_moviename);
			TextView content = (TextView) shareLayout.findViewById(R.id.share_content);
			RatingBar rateBar = (RatingBar) shareLayout.findViewById(R.id.share_rating);
			ScoreView rating = (ScoreView) shareLayout.findViewById(R.id.share_score);
			ImageView logo = (ImageView) shareLayout.findViewById(R.id.share_logo);
			View content_left = shareLayout.findViewById(R.id.share_content_left);
			View content_right = shareLayout.findViewById(R.id.share_content_right);

			View share_rating_ll = shareLayout.findViewById(R.id.share_rating_ll);
			if (drama == null) {
				return bitmap;
			}
			try {
				moviename.setText("《" + drama.dramaname + "》");
				if (dramaLogoBitmap != null) {
					logo.setImageBitmap(dramaLogoBitmap);
				}
				if(StringUtil.isNotEmpty(drama.generalmark) ){
					// Halves the mark for the rating bar, so "8.6" gives 4.3 stars. With no mark,
					// the whole rating row is hidden.
					rateBar.setRating(Float.parseFloat(drama.generalmark) /2);
					rating.setText(drama.generalmark, 18, 12);
				} else {
					share_rating_ll.setVisibility(View.GONE);
				}
				if (StringUtil.isNotEmpty(drama.highlight)) {
					content.setText(drama.highlight);

					// Estimates the highlight's width at text size 16 plus 100 and compares it
					// with the screen width in dp. With a 1080-pixel screen at density 3 (360 dp),
					// a highlight measuring 300 gives 400, which is more than 360, so the text
					// gets weight 1 and wraps inside its row.
					Paint textPaint = new Paint();
					textPaint.setAntiAlias(true);
					textPaint.setTextSize(16);
					float textWidth = (float) ((int) textPaint.measureText(drama.highlight) + 100);

					float density = getResources().getDisplayMetrics().density;
					if(textWidth > DisplayUtil.getScreenWidth(AlteRiaApp.getInstance()) / density) {
						content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
					}

				} else {
					content_left.setVisibility(View.GONE);
					content_right.setVisibility(View.GONE);
				}
				// Exact width equal to the screen and height of 4/3 of it, for example 1080x1440.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = width * 4 / 3;

				shareLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec
						.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
				int heigth = shareLayout.getMeasuredHeight();
				int widthL = shareLayout.getMeasuredWidth();
				shareLayout.layout(0, 0, widthL, heigth);

				bitmap = ShareHelper.captureView(shareLayout, widthL, heigth);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.share_layout;
	}

	/**
	 * Writes a PNG with a timestamped name in a temporary subdirectory of external storage,
	 * creating the directory if it is missing. It returns the path, or null if any step throws.
	 * The stream is closed in finally even when compress fails, and the quality value is ignored
	 * for lossless PNG.
	 */
	private String saveBitmap(Bitmap bitmap) {
		String amount_path = Environment.getExternalStorageDirectory().getPath()
				+ "/gewaratemp/tempshare" + System.currentTimeMillis() + ".png";

		File amount_file = new File(amount_path);

		try {
			if (!amount_file.getParentFile().exists()) {
				amount_file.getParentFile().mkdirs();
			}
			amount_file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(amount_file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			amount_path = null;
		}
		return amount_path;
	}

	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	/**
	 * Expands the thumbnail into the centered preview with a scale and a translate over 600 ms
	 * while the mask fades in. Both animations are built once and cached, using the sizes at the
	 * first call. The X scale starts at the thumbnail-to-preview ratio: with a 1080-pixel preview
	 * and a 270-pixel thumbnail, 1080*1000/270 is 4000, which gives 4.0 and a starting scale of
	 * 0.25.
	 */
	private void showShareAnimation() {
		if ( !isAnimating ) {
			hideSoftKeyboard();
			isAnimating = true;
			if (zoomInAnimation == null) {
				int thumlnailWidth = thumbImage.getWidth();
				float fromXScale = 1.0f
						/ (float) (Math.round(previewWidth * 1000 / thumlnailWidth) / 1000.0);
				float toXScale = 1.0f;
				int thumlnailHeight = thumbImage.getHeight();
				float fromYScale = 1.0f
						/ (float) (Math.round(previewHeight * 1000 / thumlnailHeight) / 1000.0);
				float toYScale = 1.0f;
				zoomInAnimation = AnimationFactory.createScaleAnimation(
						true,
						600L,
						fromXScale,
						toXScale,
						fromYScale,
						toYScale,
						0.5f,
						0.5f
				);
			}

			// The offsets place the preview's start over the thumbnail. X comes from the
			// thumbnail's window x against the root's center, and Y is the thumbnail's top minus
			// the centered preview's top, adjusted by half the size difference. The in animation
			// passes each offset first and zero second.
			if (moveInAnimation == null) {
				int[] location = new int[2];
				thumbImage.getLocationInWindow( location );
				int fromYDelta = location[1];
				int fromXDelta = location[0];
				rootView.getLocationOnScreen( location );
				int toYDelta = (rootView.getHeight() - previewHeight) / 2;
				int toXDelta = rootView.getWidth()/2 - thumbImage.getWidth()/2 - (rootView.getWidth() - fromXDelta - thumbImage.getWidth());
				toYDelta += location[1];
				toYDelta += previewHeight/2 - thumbImage.getHeight()/2;
				moveInAnimation = AnimationFactory.createTranslateAnimation(
						true,
						600L,
						View.MeasureSpec.UNSPECIFIED,
						toXDelta,
						View.MeasureSpec.UNSPECIFIED,
						0,
						View.MeasureSpec.UNSPECIFIED,
						fromYDelta - toYDelta,
						View.MeasureSpec.UNSPECIFIED,
						0.0f
				);
			}

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(zoomInAnimation);
			animationSet.addAnimation(moveInAnimation);
			animationSet.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimating = false;
				}
			});

			bigImage.setVisibility(View.VISIBLE);
			bigImage.startAnimation(animationSet);

			if (fadeInAnimation == null) {
				fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
				fadeInAnimation.setDuration(600L);
			}
			maskView.setVisibility(View.VISIBLE);
			maskView.startAnimation(fadeInAnimation);

			// Refreshed at the start, so the send item hides as soon as expanding begins.
			refreshOptionsMenu();
		}
	}

	/**
	 * Reverses the expand animation: scale from 1 down to the thumbnail ratio, and translate from
	 * zero back to the same offsets. The mask and big image stay visible until the animation ends,
	 * and only then are they hidden and the menu refreshed.
	 */
	private void hideShareAnimation() {
		if ( !isAnimating ) {
			isAnimating = true;
			if (zoomOutAnimation == null) {
				int thumlnailWidth = thumbImage.getWidth();
				float fromXScale = 1.0f;
				float toXScale = 1.0f
						/ (float) (Math.round(previewWidth * 1000 / thumlnailWidth) / 1000.0);
				int thumlnailHeight = thumbImage.getHeight();
				float fromYScale = 1.0f;
				float toYScale = 1.0f
						/ (float) (Math.round(previewHeight * 1000 / thumlnailHeight) / 1000.0);
				zoomOutAnimation = AnimationFactory.createScaleAnimation(
						true,
						600L,
						fromXScale,
						toXScale,
						fromYScale,
						toYScale,
						0.5f,
						0.5f
				);
			}

			if (moveOutAnimation == null) {
				int[] location = new int[2];
				thumbImage.getLocationInWindow( location );
				int fromYDelta = location[1];
				int fromXDelta = location[0];
				rootView.getLocationOnScreen( location );
				int toYDelta = (rootView.getHeight() - previewHeight) / 2;
				int toXDelta = rootView.getWidth()/2 - thumbImage.getWidth()/2 - (rootView.getWidth() - fromXDelta - thumbImage.getWidth());
				toYDelta += location[1];
				toYDelta += previewHeight/2 - thumbImage.getHeight()/2;
				moveOutAnimation = AnimationFactory.createTranslateAnimation(
						true,
						600L,
						View.MeasureSpec.UNSPECIFIED,
						0,
						View.MeasureSpec.UNSPECIFIED,
						toXDelta,
						View.MeasureSpec.UNSPECIFIED,
						0.0f,
						View.MeasureSpec.UNSPECIFIED,
						fromYDelta - toYDelta
				);
			}

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(zoomOutAnimation);
			animationSet.addAnimation(moveOutAnimation);
			animationSet.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bigImage.setVisibility(View.GONE);
					maskView.setVisibility(View.GONE);
					refreshOptionsMenu();
					isAnimating = false;
				}
			});

			bigImage.startAnimation(animationSet);

			if (fadeOutAnimation == null) {
				fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
				fadeOutAnimation.setDuration(600L);
			}
			maskView.startAnimation(fadeOutAnimation);
		}
	}

	/**
	 * Back collapses an expanded preview, is consumed while an animation runs, and otherwise goes
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isAnimating && maskView.getVisibility() == View.VISIBLE) {
			hideShareAnimation();
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && isAnimating ) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void fillShareFromComment() {
		if( comment != null && StringUtil.isEmpty(shareFrom)) {
			shareFrom = comment.tag;

		}
	}

	/**
	 * Invalidating the menu makes the system call onPrepareOptionsMenu again, which updates the
	 * send item's visibility.
	 */
	public void refreshOptionsMenu() {
		invalidateOptionsMenu();
	}

	/**
	 * Runs the provider's render off the main thread. Every run overwrites previewBitmap and asks
	 * updateHandler to refresh the views.
	 */
	class BitmapLoadTask extends AsyncTask< Void, Void, Integer> {

		private Context context;
		private ShareHelper.BitmapProvider bitmapProvider;

		public BitmapLoadTask( Context context, ShareHelper.BitmapProvider bitmapProvider ) {
			this.context = context;
			this.bitmapProvider = bitmapProvider;
		}

		/**
		 * Returns null on success or when there is no provider, and -1 when getBitmap throws an
		 * exception that reaches this catch. A null render still sends the message, and
		 * updatePreview then leaves the views unchanged.
		 */
		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = null;
			if (bitmapProvider != null) {
				try {
					previewBitmap = bitmapProvider.getBitmap();
					updateHandler.sendEmptyMessage(0);
				} catch (Exception exception) {
					result = -1;
					exception.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread, so the failure toast is shown only for the -1 result.
			if( result != null && result == -1 ) {
				AppToast.ShowToast("分享数据有误");
			}
		}
	}

}
