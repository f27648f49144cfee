/*
 * Fills one comment row. It loads the author's avatar, shows the question text with any text
 * between '#' marks removed, and shows the first reply if there is one, plus the reply count, like
 * count and like state from CommentLikeCache, and a buy badge. A tap on the like button goes to
 * the OnLikeClickListener given through setListener. A tap on the whole row goes to the item click
 * listener with the position passed to bind. Each branch in bind sets a view's visibility or text
 * both ways, so a recycled row keeps nothing from the comment it showed before.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Comment;
import com.alteria.model.ReComment;
import com.alteria.util.WalaContentTool;
import com.alteria.views.ImageWithTextView;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private String dramaId;
    private CommentLikeCache commentLikeCache;
    private QuestionListAdapter.ItemClickListener itemClickListener;
    private OnLikeClickListener listener;

    private ImageView headImage;
    private ImageView buyIcon;
    private TextView nickName;
    private TextView timeText;
    private TextView questionText;
    private ImageView answerHeadImage;
    private TextView answerText;
    private TextView replyNumText;
    private ImageWithTextView replyButton;
    private ImageWithTextView likeButton;
    private View answerLayout;

    public CommentViewHolder(View itemView, Context context, String dramaId, QuestionListAdapter.ItemClickListener itemClickListener) {
        super(itemView);
        this.context = context;
        this.dramaId = dramaId;
        // The like cache is taken from CommentLikeCache.getInstance rather than built here, so
        // bind reads like counts and favoured state from that instance.
        this.commentLikeCache = CommentLikeCache.getInstance(context);
        this.itemClickListener = itemClickListener;

        headImage = (ImageView) itemView.findViewById(R.id.head_question);
        buyIcon = (ImageView) itemView.findViewById(R.id.icon_buy);
        nickName = (TextView) itemView.findViewById(R.id.nick_name);
        timeText = (TextView) itemView.findViewById(R.id.time_question);
        questionText = (TextView) itemView.findViewById(R.id.question);
        answerHeadImage = (ImageView) itemView.findViewById(R.id.head_answer);
        answerText = (TextView) itemView.findViewById(R.id.answer);
        replyButton = (ImageWithTextView) itemView.findViewById(R.id.question_reply);
        likeButton = (ImageWithTextView) itemView.findViewById(R.id.question_like);
        replyNumText = (TextView) itemView.findViewById(R.id.reply_num_text);
        answerLayout = itemView.findViewById(R.id.answer_layout);
    }

    public void bind(final Comment comment, final int position) {
        String questionContent;
        String answerContent;
        String answerName;
        // Text colour and gravity are set again on every bind, so recycled rows always start from
        // the same look.
        likeButton.setTextColor(Color.parseColor("#a0a0a0"));
        likeButton.setLayoutGravity(Gravity.BOTTOM);
        replyButton.setTextColor(Color.parseColor("#a0a0a0"));
        replyButton.setLayoutGravity(Gravity.BOTTOM);

        HttpService.VOLLEY.startImageLoader(headImage, comment.headpic,
                R.drawable.default_head,
                R.drawable.default_head,
                90,
                90);
        nickName.setText(comment.nickname);
        timeText.setText(comment.timedesc);
        questionContent = comment.body;
        // The pattern is greedy, so it removes everything from the first '#' to the last one. For
        // example, "a #x# b #y# c" becomes "a  c", and the middle " b " is lost as well.
        questionContent = questionContent.replaceAll("#.*#", "");
        questionText.setText(WalaContentTool.buildExpressionText(context, questionContent, 50, 10));

        // Only the first reply is shown. With a null or empty reply list the whole answer block is
        // hidden, so no earlier reply stays visible.
        if (comment.getRecommentList() != null && comment.getRecommentList().size() > 0) {

            ReComment recomment = comment.getRecommentList().get(0);
            HttpService.VOLLEY.startImageLoader(answerHeadImage, recomment.logo, R.drawable.default_head,
                    R.drawable.default_head, 90, 90);

            answerName = recomment.nickname;
            answerContent = recomment.body;
            // The name is joined on before the '#' strip runs, so the strip covers both parts. For
            // example, "Tom" and "ok #tag#" give "Tom:ok #tag#", which ends up as "Tom:ok ".
            answerContent = answerName + ":" + answerContent;
            answerContent = answerContent.replaceAll("#.*#", "");
            answerText.setText(WalaContentTool.buildExpressionText(context, answerContent, 50, 10));
            answerLayout.setVisibility(View.VISIBLE);
        } else {
            answerLayout.setVisibility(View.GONE);
        }

        // replycount is a String. A null, empty or "0" value counts as no replies, and the reply
        // button's label is cleared.
        if (StringUtil.isEmpty(comment.replycount) || comment.replycount.equals("0")) {
            replyNumText.setText("暂无回答");
            replyNumText.setTextColor(Color.parseColor("#ad9166"));
            replyButton.setText("");
        } else {
            // For example, a replycount of "12" puts 12 into the "view answers" label and shows
            // "12" on the reply button.
            replyNumText.setText("查看" + comment.replycount + "个回答");
            replyNumText.setTextColor(Color.parseColor("#ad9166"));
            replyButton.setText(comment.replycount + "");
        }
        // The icon is set after both branches because it is the same whether or not there are
        // replies.
        replyButton.setImgResource(R.drawable.wala_comment);

        // The cache is updated for this comment and position before the count is read on the next
        // line, so the label shows the cache's value and not the raw field.
        commentLikeCache.updateFlowerCount(comment, position);
        int like = commentLikeCache.getFlowerCount(comment);
        // A count of zero shows an empty label, and any other count shows the number, such as "5".
        // The trailing + "" turns the mixed String/int ternary into text.
        likeButton.setText((like == 0 ? "" : like) + "");
        // The icon shows the cache's favoured state for this comment, not a value stored in the
        // holder.
        likeButton.setImgResource(commentLikeCache.isCommentFavored(comment) ? R.drawable.wala_like : R.drawable.wala_dislike);

        // Only the exact string "1" shows the badge. Null, empty or any other value hides it.
        if (StringUtil.isNotEmpty(comment.isbuy) && comment.isbuy.equals("1")) {
            buyIcon.setVisibility(View.VISIBLE);
        } else {
            buyIcon.setVisibility(View.GONE);
        }

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so setListener works even if it is
                // called after bind.
                if (listener != null) {
                    listener.onLikeClick(likeButton, comment);
                }

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is the value captured when bind ran. After items move, a click
                    // reports the last bound position until the row is bound again.
                    itemClickListener.onItemClick(itemView, position);
                }
            }
        });

    }

    /**
     * The listener lives in a field and is not reset by bind, so it stays in place across rebinds
     * of this holder.
     */
    public void setListener(OnLikeClickListener listener) {
        this.listener = listener;
    }

    public interface OnLikeClickListener {
        void onLikeClick(ImageWithTextView likeButton, Comment comment);
    }

}
