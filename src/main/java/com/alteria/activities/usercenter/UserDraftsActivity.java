/*
 * Lists the signed-in user's locally saved comment drafts and lets the user reopen, delete or view
 * the drama of each one. The drafts list is the adapter's backing data: loadDrafts and the delete
 * handler change it in place and then call adapter.refresh. Reopening a draft starts the
 * long-comment editor with request code 100. A result code of 101 from it reloads the list from
 * the database.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.wala.WalaSendActivity;
import com.alteria.activities.wala.WalaSendBaseActivityV3;
import com.alteria.database.service.DramaService;
import com.alteria.database.service.WalaDraftDao;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.views.popup.BaseDialog;
import com.alteria.views.popup.PopupUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DraftListAdapter;
import unnamed.UserSession;

/**
 * 用户草稿页面
 *
 */
public class UserDraftsActivity extends SlidingClosableActivity implements View.OnClickListener, PinkActionBar.IActionBarClickListener {
    private static final String TAG = UserDraftsActivity.class.getSimpleName();
    private PinkActionBar actionBar;
    private RecyclerView draftList;
    private DraftListAdapter adapter;

    /**
     * This same instance is passed to DraftListAdapter, so it must be changed in place and never
     * replaced.
     */
    private ArrayList<Comment> drafts = new ArrayList<>();
    private WalaDraftDao draftDao;
    private DramaService dramaService;
    /**
     * Holds the drama found for the draft clicked most recently and is kept between clicks.
     */
    private Drama drama;
    private RelativeLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because loadDrafts uses the DAO, the adapter and the empty
        // layout that it creates.
        initViews();
        loadDrafts();
    }

    private void loadDrafts() {
        // Clearing first stops entries from being duplicated when the list is reloaded after the
        // editor returns.
        drafts.clear();
        // Drafts are looked up by the current login user ID. A null or empty result shows the
        // empty placeholder.
        List<Comment> localDrafts = draftDao.getAllListComment(UserSession.getInstance().getMemberId());
        if(localDrafts != null && localDrafts.size() > 0) {
            drafts.addAll(localDrafts);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.refresh();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_drafts;
    }

    private void initViews() {
        draftDao = WalaDraftDao.getInstance(UserDraftsActivity.this);
        actionBar = getPinkActionBar();
        actionBar.setTitle(R.string.drafts);
        draftList = (RecyclerView) findViewById(R.id.user_drafts_lv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        draftList.setLayoutManager(layoutManager);
        // The empty state reuses a shared placeholder layout. Its add button is hidden and its
        // text is replaced with a drafts message.
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_user_no_wish);
        Button noDraft = (Button) findViewById(R.id.btn_add_wish);
        TextView noDraftTxt = (TextView) findViewById(R.id.tv_no_wish);
        noDraft.setVisibility(View.GONE);
        noDraftTxt.setText("这里还没有草稿哦");
        adapter = new DraftListAdapter(this, drafts);
        draftList.setAdapter(adapter);

        setListeners();
    }

    private void setListeners() {
        actionBar.setLeftKey(this);
        adapter.setItemClickListener(new DraftListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The drama is looked up by the clicked draft's relateid. The editor opens only
                // when a drama is found, and it receives the drama's id, name, the tag "drama",
                // the model itself and the LONG_WALA type.
                dramaService = DramaService.getInstance(UserDraftsActivity.this);
                if(drafts != null) {
                    drama = dramaService.find(drafts.get(postion).relateid);
                }
                if(drama != null) {
                    Intent cms = new Intent(UserDraftsActivity.this, WalaSendActivity.class);
                    cms.putExtra("related_id", drama.dramaid);
                    cms.putExtra("related_name", drama.dramaname);
                    cms.putExtra("related_tag", "drama");
                    cms.putExtra("DRAMA_MODEL", drama);
                    // SINGLE_TOP reuses an editor that is already at the top of the stack instead
                    // of starting a second one.
                    cms.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    cms.putExtra("WALA_TUPE", WalaSendBaseActivityV3.LONG_WALA);
                    startActivityForResult(cms, 100);
                }
            }
        });
        adapter.setDeleteClickListener(new DraftListAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(View view, final int position) {
                PopupUtils.showDialog(UserDraftsActivity.this, R.string.you_sure_delete_comment, new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(Object o) {
                        // Runs only after the user confirms the dialog. The database row is
                        // deleted by relateid and user ID before the entry is removed, because
                        // that entry supplies the relateid. For example, deleting the only draft
                        // leaves a size of 0, so the empty layout becomes visible.
                        draftDao.delete(drafts.get(position).relateid, UserSession.getInstance().getMemberId());
                        drafts.remove(position);
                        if (drafts != null && drafts.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.refresh();
                    }
                }, null);
            }
        });

        adapter.setDramaClickListener(new DraftListAdapter.DramaClickListener() {
            @Override
            public void onDramaClick(String dramaId) {
                // Tapping a draft's drama opens its detail page, keyed by dramaid.
                Intent intent = new Intent(UserDraftsActivity.this, ShowDetailActivity.class);
                intent.putExtra("dramaid", dramaId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with result 101 triggers a reload. Any other result leaves the list as
        // it is.
        if(requestCode == 100 && resultCode == 101) {
            loadDrafts();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActionBarClicked() {
        finish();
    }
}
