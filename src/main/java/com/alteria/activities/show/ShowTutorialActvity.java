/*
 * Hosts one TutorialFragment, built from the opus list and drama name in the intent, and sends the
 * back key to that fragment. On a fresh start onCreate calls showIntroduction(2) to attach it.
 * After recreation onCreate takes the instance back from the saved-state bundle under the key that
 * onSaveInstanceState writes, so both methods must use the same key string. The Drama from the
 * intent is only held here and handed out through getDrama.
 */
package com.alteria.activities.show;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.model.Drama;

import java.util.ArrayList;
import java.util.List;

import unnamed.DramaOpus;
import unnamed.TutorialFragment;
import unnamed.StatisticsUtil;
import android.support.v4.app.FragmentTransaction;

public class ShowTutorialActvity extends BaseActivity {

    /**
     * Stays null until showIntroduction or the restore in onCreate sets it. While it is non-null,
     * the back key goes to it instead of finishing the activity.
     */
    private TutorialFragment tutorialFragment;

    /**
     * 剧目列表
     **/
    private List<DramaOpus> dramaOpuses = new ArrayList<>();
    /**
     * 戏名
     **/
    private String dramaName;

    private Drama drama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast. If the extra is absent, the field becomes null instead of the
        // empty list, and that null is what TutorialFragment.newInstance receives.
        dramaOpuses = (List<DramaOpus>) getIntent().getSerializableExtra(
                "DramaOpus");
        dramaName = getIntent().getStringExtra("DramaName");
        drama = (Drama) getIntent().getSerializableExtra("Drama");

        // On recreation only the reference is recovered and showIntroduction is not called, so no
        // second fragment is built or replaced into the container.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(
                    savedInstanceState, "ShowDetailActivity.tutorial");
            // If the bundle holds no fragment or a fragment of another type, tutorialFragment
            // stays null, and the back key then finishes the activity.
            if (fragment instanceof TutorialFragment) {
                tutorialFragment = (TutorialFragment) fragment;
            }
        } else {
            showIntroduction(2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key written here must match the one onCreate reads. Nothing is stored when no
        // fragment was attached.
        if (tutorialFragment != null) {
            getSupportFragmentManager().putFragment(outState,
                    "ShowDetailActivity.tutorial", tutorialFragment);
        }
    }

    /**
     * 显示图文详情主界面
     */
    public void showIntroduction(int transition) {
        // The transaction is begun and committed on every call. When transition is not 2, or a
        // fragment is already held, it commits with no operations.
        FragmentTransaction transactionCompat = getSupportFragmentManager()
                .beginTransaction();

        // 页面没有显示
        if (transition == 2
                && tutorialFragment == null) {
            // An instance already registered under this tag is reused before a new one is created.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    "show_introduction_tag");
            if (fragment != null && fragment instanceof TutorialFragment) {
                tutorialFragment = (TutorialFragment) fragment;
            } else {

                tutorialFragment = TutorialFragment.newInstance(dramaOpuses,
                        false, dramaName);
            }

            transactionCompat.replace(R.id.show_introduction_container_,
                    tutorialFragment, "show_introduction_tag");
        }
        transactionCompat.commit();
    }

    /**
     * These lifecycle overrides do nothing beyond calling BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_show_tutorial;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The test uses the event's own key code rather than the keyCode parameter, and consumes
        // only the down action of the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (tutorialFragment != null) {
                // While a fragment is held, the activity does not finish itself here. It calls
                // reset and then goBack on the fragment.
                tutorialFragment.reset();
                tutorialFragment.goBack();
            } else {
                finish();
            }
            // The event is logged for every consumed back press, in both branches.
            StatisticsUtil.logEvent(this,
                    "Drama_DaoLanDetailView",
                    "Drama_DaoLanDetailView");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * This is the Drama from the intent extra, so it is null if that extra was absent.
     */
    public Drama getDrama() {
        return drama;
    }
}
