/*
 * Builds the body of a detail card inside one LinearLayout. An optional one-sentence header comes
 * first, followed by either a single formatted text block or a mix of text and image items. Each
 * image view is given a height from the picture's aspect ratio before its bitmap loads through
 * Volley. It only becomes clickable once the bitmap arrives, and a click hands a one-picture list
 * to ContentListener. hasContent records that one of the content setters has run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.model.ContentItem;
import com.alteria.model.Picture;
import com.alteria.views.BaseViewHolder;
import com.alteria.views.BigImagViewPreview;

import java.util.ArrayList;
import java.util.List;
import com.android.volley.VolleyError;

public class ContentViewHolder extends BaseViewHolder<Object> {

    private View oneSentenceLayout;
    private TextView oneSentenceText;
    private LinearLayout contentLayout;
    private boolean hasContent = false;
    private Context context;
    private BigImagViewPreview bigImagePreview;
    private ContentListener listener;

    public ContentViewHolder(View itemView, Context ctx, ContentListener l) {
        super(itemView);
        this.context = ctx;
        oneSentenceLayout = findViewById(R.id.show_detail_onesentence_layout);
        oneSentenceText = (TextView) findViewById(R.id.tv_show_detail_onesentence);
        contentLayout = (LinearLayout) findViewById(R.id.layout_show_content);
        listener = l;
        // The context is cast to BaseActivity, so this holder can only be built with an activity
        // of that type.
        bigImagePreview = ((BaseActivity) context).setupBigImagePreview();
    }

    public void setOneSentence(String sentence) {
        // Every call starts by removing all children, so each content setter rebuilds the list
        // from nothing instead of adding to an earlier one.
        contentLayout.removeAllViews();
        if (StringUtil.isNotEmpty(sentence)) {
            // When there is a sentence, its layout goes back in as the first child, ahead of any
            // content the caller adds next.
            contentLayout.addView(oneSentenceLayout);
            oneSentenceText.setText(sentence);
        } else {
            oneSentenceLayout.setVisibility(View.GONE);
        }
    }

    public void setTextContent(String oneSentence, String content) {
        setOneSentence(oneSentence);
        // Inflating with the container as parent but without attaching gives the view LinearLayout
        // params. It is then added on the line after the text is set.
        TextView contentText = (TextView) LayoutInflater
                .from(context)
                .inflate(R.layout.show_content_text,
                        contentLayout, false);
        contentText.setText(StringUtil
                .formatText(content));
        contentLayout.addView(contentText);
        hasContent = true;
    }

    public void setContentItems(String oneSentence, List<ContentItem> contents) {
        setOneSentence(oneSentence);
        // Items are added in list order. An empty list leaves only the sentence header, yet
        // hasContent still becomes true.
        for (int i = 0; i < contents.size(); i++) {
            final ContentItem item = contents.get(i);

            switch (item.type) {
                case TEXT:
                    TextView contentText = (TextView) LayoutInflater
                            .from(context)
                            .inflate(R.layout.show_content_text,
                                    contentLayout, false);
                    contentText.setText(StringUtil
                            .formatText(item.text));
                    contentLayout.addView(contentText);

                    break;
                case IMAGE:

                    final ImageView contentPic = (ImageView) LayoutInflater
                            .from(context)
                            .inflate(R.layout.show_content_img,
                                    contentLayout, false);
                    // Until contentLayout has been measured its width is 0. In that case the width
                    // is taken as the screen width minus the item's side padding, for example 1080
                    // - 30 - 30 = 1020 px.
                    LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) contentPic
                            .getLayoutParams();
                    // not yet measured: the screen width less the card's padding
                    int imgW = contentLayout.getWidth() > 0 ? contentLayout.getWidth()
                            : DisplayUtil.getScreenWidth(context) - itemView.getPaddingLeft() - itemView.getPaddingRight();
                    // keep the picture's aspect ratio, fall back to a fixed height when its size is unknown
                    if (item.picture.getWidth() == 0 || item.picture.getHeight() == 0) {
                        imgParam.height = DisplayUtil.dpToPx(context, 200f);
                    } else {
                        // The multiply comes before the divide to keep integer precision. A 1020
                        // px width and an 800x600 picture give 1020 * 600 / 800 = 765 px high.
                        imgParam.height = (imgW * item.picture
                                .getHeight() / item.picture.getWidth());
                    }
                    // The height is fixed before the request starts, so the row keeps its size
                    // while the image loads.
                    contentPic.setLayoutParams(imgParam);
                    HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(item.picture.pictureUrl),
                            new ResponseCallbacks.ResponseListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResponse(Object response) {
                                    onBitmapLoaded((Bitmap) response);
                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }

                                public void onBitmapLoaded(final Bitmap bitmap) {
                                    // The click listener is attached only after a bitmap arrives.
                                    // An image whose request fails stays blank and does nothing
                                    // when tapped.
                                    contentPic.setImageBitmap(bitmap);
                                    contentPic
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // A new list holding only this picture is built on
                                                    // every tap, so the position passed on is always 0.
                                                    List<Picture> pictures = new ArrayList<Picture>();
                                                    Picture picture = new Picture();
                                                    picture.pictureUrl = item.picture.pictureUrl;
                                                    picture.picw = item.picture.getWidth();
                                                    picture.pich = item.picture.getHeight();
                                                    pictures.add(picture);

                                                    if (listener != null) {
                                                        listener.onImageClick(contentPic, bitmap, pictures, 0);
                                                    }
                                                }
                                            });

                                }
                            }, true);
                    contentLayout.addView(contentPic);
                    break;
                default:
                    break;
            }

        }
        // Set after the loop, so a content setter call always marks content as present, even when
        // nothing was added.
        hasContent = true;
    }

    @Override
    public void resetView(Object data) {

    }

    public boolean hasContent() {
        // Reports whether setTextContent or setContentItems has been called on this holder.
        return hasContent;
    }

    public interface ContentListener {
        /**
         * position is the index of the tapped picture within the pictures list.
         */
        void onImageClick(ImageView imageView, Bitmap bitmap, List<Picture> pictures, int position);
    }
}
