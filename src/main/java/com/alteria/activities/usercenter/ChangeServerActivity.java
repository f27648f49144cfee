/*
 * Lets the user switch the app to one of five backend servers, one row each. A row's click picks a
 * fixed API URL and message, and switchServer asks for confirmation in a dialog. Only on
 * confirmation does it clear the cache, store the URL under "API_PATH", set the "IS_DEBUG" flag,
 * clear the login state and close the screen; the message asks the user to restart the client.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.core.util.SharedUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.CacheManager;
import unnamed.DialogHelper;
import unnamed.UserSession;

public class ChangeServerActivity extends SlidingClosableActivity implements View.OnClickListener{
    private PinkActionBar actionBar;

    private RelativeLayout layoutOfficial; // 正式服务器
    private RelativeLayout layout137; // 137服务器
    private RelativeLayout layoutBaoshan; // 宝山服务器
    private RelativeLayout layoutTest; // 测试服务器
    private RelativeLayout layoutDev; // 开发服务器

    @Override
    protected int getContentView() {
        return R.layout.activity_change_server;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        // The default action bar is hidden because this layout has its own PinkActionBar.
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.change_server_pink_actionbar);
        actionBar.setTitle("切换服务器");
        actionBar.setRightKeyVisible(View.GONE);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        layoutOfficial = (RelativeLayout) findViewById(R.id.change_server_rl_official);
        layout137 = (RelativeLayout) findViewById(R.id.change_server_rl_137);
        layoutTest = (RelativeLayout) findViewById(R.id.change_server_rl_test);
        layoutDev = (RelativeLayout) findViewById(R.id.change_server_rl_dev);
        layoutBaoshan = (RelativeLayout) findViewById(R.id.change_server_rl_baoshan);

        layoutOfficial.setOnClickListener(this);
        layout137.setOnClickListener(this);
        layoutTest.setOnClickListener(this);
        layoutDev.setOnClickListener(this);
        layoutBaoshan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // url is declared in the first case; all cases of a switch share one scope, so later cases
        // assign to it rather than declare it again.
        switch (v.getId()) {
            case R.id.change_server_rl_official:
                String url = "http://openapi.showapp.example/router/rest";
                switchServer("您选择切换到《正式服》" + "," + "并将清除所有缓存,请退出客户端并重新启动!", url);
                break;
            case R.id.change_server_rl_137:
                url = "http://w137.showapp.example:81/openapi2/router/rest";
                switchServer("您选择切换到《137》，只针对内网环境" + "," + "并将清除所有缓存,请退出客户端并重新启动!", url);
                break;
            case R.id.change_server_rl_baoshan:
                url = "http://bsopenapi.showapp.example/router/rest";
                switchServer("您选择切换到宝山服务器" + "," + "并将清除所有缓存,请退出客户端并重新启动!", url);
                break;
            case R.id.change_server_rl_test:
                url = "http://test.showdev.example/openapi2/router/rest";
                switchServer("您选择切换到《测试服》" + "," + "并将清除所有缓存,请退出客户端并重新启动!", url);
                break;
            case R.id.change_server_rl_dev:
                url = "http://dev.showdev.example/openapi2/router/rest";
                switchServer("您选择切换到《张三的服务器》" + "," + "并将清除所有缓存,请退出客户端并重新启动!", url);
                break;
            default:
                break;
        }
    }

    /**
     * msg becomes the dialog body; url is final so the anonymous callback can capture it.
     */
    private void switchServer(String msg, final String url) {
        DialogHelper.getInstance().showDialog(ChangeServerActivity.this,
                "提示", msg, new DialogHelper.DialogCallBack() {
                    @Override
                    public void reDo() {//clear cache
                        // Clearing first drops data loaded from the previous server before the new
                        // path is stored.
                        CacheManager.getInstance(getApplicationContext()).clearCache();
                        SharedUtil.setPreferStr("API_PATH", url);
                        // IS_DEBUG becomes true only for the official and 137 rows' URLs, and
                        // false for the other three.
                        if (url.equals("http://openapi.showapp.example/router/rest")
                                || url.equals("http://w137.showapp.example:81/openapi2/router/rest")) {
                            SharedUtil.setPreferBool("IS_DEBUG", true);
                        } else {
                            SharedUtil.setPreferBool("IS_DEBUG", false);
                        }
                        // Clearing the login along with the cache means the user signs in again
                        // after switching.
                        UserSession.getInstance().clearLoginState();// 清除登录信息
                        finish();
                    }

                    // Cancelling leaves the cache, stored path and login untouched.
                    @Override
                    public void cancelDo() {
                    }
                });
    }
}
