/*
 * Shows a destination as a marker on a Baidu map and offers transit, walking and driving
 * directions to it; the destination's coordinates and name arrive as intent extras. onCreate reads
 * the extras before building the views, because the title bar shows the name. It then hands the
 * MapView to a BaiduMapHelper, which the lifecycle callbacks pause, resume and destroy along with
 * the activity. Each route tab builds a request from the last recorded device location to the
 * destination and opens it in the external Baidu Map app. If that launch throws, a dialog offers
 * to install or update the app.
 */
package com.alteria.activities.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.BaiduMapHelper;
import unnamed.DateUtils;

/**
 * 百度定位界面
 * */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener{

	/**===========================界面相关=================================*/
	/**标题栏*/
	private PinkActionBar actionBar;
	
	/**tab选项卡,公共汽车*/
	private TextView busTab;
	
	/**步行*/
	private TextView walkTab;
	
	/**汽车*/
	private TextView carTab;
	
	/**关闭地图*/
	private View closeMapView;
	
	/**我的位置*/
	private View myLocationView;
	/**=========================================================*/
	
	/**===========================地图控制=============================*/
	/**地图展示view*/
	private MapView mapView;
	
	/**百度地图工具*/
	private BaiduMapHelper mapController;
	/**=========================================================*/
	
	/**===========================需要跳转地址信息================*/
	/**地址名字*/
	private String targetName;
	
	/**地址经*/
	private double pointX;
	
	/**地址纬*/
	private double pointY;

	/**===========================================================*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapController = new BaiduMapHelper();
		
		//从intent中获取数据
		Intent intent = getIntent();
		// The extras arrive as strings, so a missing "pointx" or "pointy" makes parseDouble throw
		// and onCreate fails; callers must supply both as numeric text.
		pointX = Double.parseDouble(intent.getStringExtra("pointx"));
		pointY = Double.parseDouble(intent.getStringExtra("pointy"));
		targetName = intent.getStringExtra("tname");
		// initViews has to run after targetName is read, since it puts the name into the title
		// bar.
		initViews();
		initMapView();
	}

	/**
	 * 初始化地图
	 * */
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.map_locationView);		
		mapController.setMapView(mapView);
		// The coordinates go in the same (pointY, pointX) order as the route end point below,
		// which LatLng reads as latitude then longitude.
		mapController.addMarker(pointY, pointX, true);
	}

	private void initViews() {
		//初始化标题栏
		actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setTitle(targetName);
		//初始化tab
		busTab = (TextView) findViewById(R.id.tv_bus);
		walkTab = (TextView) findViewById(R.id.tv_walk);
		carTab = (TextView) findViewById(R.id.tv_car);
		closeMapView = findViewById(R.id.rl_close_map);
		myLocationView = findViewById(R.id.rl_my_location);
		//tab监听
		busTab.setOnClickListener(this);
		walkTab.setOnClickListener(this);
		carTab.setOnClickListener(this);
		closeMapView.setOnClickListener(this);
		myLocationView.setOnClickListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_baidumap_location;
	}
	
	@Override
	protected void onPause() {
		mapController.pauseMap();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapController.resumeMap();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mapController.destroyMap();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// The three route tabs share one path; SearchButtonProcess reads the view id again to pick
		// the travel mode.
		switch(v.getId()) {
			case R.id.tv_bus:
			case R.id.tv_walk:
			case R.id.tv_car:
				SearchButtonProcess(v);
				break;
			case R.id.rl_my_location:
				mapController.enableMyLocation(true);
				break;
			case R.id.rl_close_map:
				finish();
				break;
		}
	}
	
	/**
	 * 获取路径详情界面
	 * @param v 传入视图，通过视图id判断获取智能路线规划方式。
	 * */
	public void SearchButtonProcess(View v) {
		//上次定位位置
		BDLocation location = DateUtils.lastLocation;
		// With no recorded location the user only gets a tip and no route request is made, because
		// the route needs a start point.
		if(location == null) {
			tip(R.string.map_notouchLocation);
		}else{
			//地址位置
			LatLng startPoint = new LatLng(location.getLatitude(), location.getLongitude());
			//目的地位置
			LatLng endPoint = new LatLng(pointY,pointX);
			// The start is labelled "我的位置" (my location), and the end uses the name passed in the
			// intent.
			RouteParaOption para = new RouteParaOption().startPoint(startPoint).startName("我的位置").endPoint(endPoint).endName(targetName);
			switch (v.getId()) {
			
				case R.id.tv_bus:
					//公交方式
					para.busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
					// Any exception from launching the external app, such as the app being absent
					// or too old, leads to the install prompt rather than a crash.
					try {
						BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);
					} catch (Exception e) {
						e.printStackTrace();
						showInstallMapDialog();
					}
					break;
				case R.id.tv_walk:
					//步行
					try {
						BaiduMapRoutePlan.openBaiduMapWalkingRout(para, this);
					} catch (Exception e) {
						e.printStackTrace();
						showInstallMapDialog();
					}
					break;
				case R.id.tv_car:
					//开车
					try {
						BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, this);
					} catch (Exception e) {
						e.printStackTrace();
						showInstallMapDialog();
					}
					break;
			}
		}
		
	}
	
	
	/**
	 * 引导安装百度地图
	 * */
	public void showInstallMapDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The confirm button hands off to the Baidu SDK helper that takes the user to the
				// latest Baidu Map app.
				OpenClientUtil.getLatestBaiduMapApp(BaiduMapActivity.this);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
