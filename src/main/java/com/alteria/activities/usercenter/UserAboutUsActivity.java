/*
 * Builds the About screen: an action bar whose back key finishes, a version label, and three rows
 * for the service terms, the official microblog and the team pages. Each row click opens
 * SlidingClosableWebActivity with that page's title and link, and with sharing turned off.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.ClickThrottle;
import unnamed.DisplayUtil;

/**
 * 关于页面，包括服务条款、官方微博、开发团队、版本号
 *
 */
public class UserAboutUsActivity extends SlidingClosableActivity implements View.OnClickListener {
	
	private PinkActionBar actionBar;//  顶部title ActionBar
	private TextView serviceButton;//服务条约    serviceRating
	private TextView weiboButton;//官方微博    microBlog
	private TextView teamButton;//开发团队    developmentTeam
	private TextView versionText;//版本号      version
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	private void initViews() {
		hideActionBar();
		
		actionBar = (PinkActionBar) findViewById(R.id.about_us_pink_actionbar);
		actionBar.setTitle("关于");
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// A 15 dp left inset, converted to pixels for this screen's density.
		actionBar.setLeftKeyMargin(DisplayUtil.dip2px(this, 15.0F), 0, 0, 0);
		
		serviceButton = (TextView) findViewById(R.id.serverbtn);
		weiboButton = (TextView) findViewById(R.id.weibobtn);
		teamButton = (TextView) findViewById(R.id.teambtn);
		versionText = (TextView) findViewById(R.id.tv_about_us_version);
		// Label is "v" followed by the "version" meta value read through ClickThrottle from the
		// application context.
		versionText.setText("v" + ClickThrottle.getMetaValue(AlteRiaApp.getAppContext(), "version"));
	
		serviceButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		teamButton.setOnClickListener(this);
	}
	
	
	@Override
	protected int getContentView() {
		
		return R.layout.activity_about_us;
	}

	@Override
	public void onClick(View v) {
		// Both start empty, and only the three known ids assign them.
		String url = "";
		String title = "";
		switch (v.getId()) {
		case R.id.serverbtn:
			url = "http://m.showapp.example/service.xhtml";
			title = "服务条款";
			break;
		case R.id.weibobtn:
			url = "http://m.weibo.cn/u/1234567890";
			title = "官方微博";
			break;
		case R.id.teambtn:
			url = "http://m.showapp.example/app/touch/devTeam.xhtml";
			title = "开发团队";
			break;

		default:
			break;
		}
		
		// One intent shape serves every row; only the title and link extras differ.
		Intent intent = new Intent(this, SlidingClosableWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("link", url);
		intent.putExtra("share", false);
		startActivity(intent);
	}
	
}
