package com.alteria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alteria.apistub.ApiStubServer;
import com.alteria.service.SendQuestionService;
import com.alteria.service.WalaSendService;
import com.android.core.util.SharedUtil;
import com.google.gson.Gson;

import unnamed.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start command (README, "Start"): the host's part only. Robolectric creates the Application,
 * then this starts the manifest's launcher intent (or -Dstart.activity with -Dstart.extras),
 * with API_PATH pointing at the API stand-in on 127.0.0.1, follows each activity the app starts,
 * runs the steps of -Dstart.do, and for each screen prints its visible texts and writes
 * target/screens/NN_Name.png. Not a test: surefire runs it only when named with -Dtest=AppStart.
 *
 * -Dstart.extras=key=text,key=i:12,key=b:true   string, int and boolean extras
 * -Dstart.do=tap:id;type:id=text;item:listId=2;back;wait:3000   steps by id name
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final Application app = RuntimeEnvironment.getApplication();
	private int screens;
	private int shots;
	private Activity current;
	private TabActivity tabs;
	private int tab;

	@Test
	public void start() throws Exception {
		ApiStubServer api = new ApiStubServer();
		api.start();
		SharedUtil.setPreferStr("API_PATH", api.getApiUrl());
		ApiUrls.uploadUrl = api.getUploadUrl();
		try {
			String name = System.getProperty("start.activity", "");
			Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					: new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
			for (String extra : System.getProperty("start.extras", "").split(",")) {
				int eq = extra.indexOf('=');
				if (eq > 0) {
					String key = extra.substring(0, eq), value = extra.substring(eq + 1);
					if (value.startsWith("i:")) {
						intent.putExtra(key, Integer.parseInt(value.substring(2)));
					} else if (value.startsWith("b:")) {
						intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
					} else if (value.startsWith("g:")) { // an object as Gson reads it: g:<class>{field:value}
						int brace = value.indexOf('{');
						intent.putExtra(key, (Serializable) new Gson().fromJson(value.substring(brace), Class.forName(value.substring(2, brace))));
					} else {
						intent.putExtra(key, value);
					}
				}
			}
			for (Class<? extends Service> type : Arrays.asList(SendQuestionService.class, WalaSendService.class)) {
				// the screens that bind these services get the service's own binder, as on a phone
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
						new ComponentName(app, type), Robolectric.setupService(type).onBind(null));
			}
			open(intent);
			for (String step : System.getProperty("start.do", "").split(";")) {
				if (!step.isEmpty()) {
					run(step.trim());
				}
			}
		} finally {
			api.stop();
		}
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("\n== start " + type.getName() + " " + intent.getExtras());
		current = Robolectric.buildActivity(type, intent).setup().get();
		tabs = current instanceof TabActivity ? (TabActivity) current : null;
		tab = -1;
		settle(Long.getLong("start.wait", 6000L));
		follow();
	}

	/**
	 * Runs the main looper while the app's network threads answer, as time passes on a phone, and runs
	 * each IntentService the app starts.
	 */
	private void settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
				Class<?> type = Class.forName(service.getComponent().getClassName());
				System.out.println("== service " + type.getName());
				if (IntentService.class.isAssignableFrom(type)) {
					Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create().handleIntent();
				}
			}
		}
	}

	/**
	 * Shows the current screen, then opens the activity it started, if any. Robolectric's TabHost
	 * keeps each tab's intent without starting it, so the host starts the current tab's activity.
	 */
	private void follow() throws Exception {
		show();
		if (tabs != null && !tabs.isFinishing() && tabs.getTabHost().getCurrentTab() != tab) {
			tab = tabs.getTabHost().getCurrentTab();
			ShadowTabHost host = Shadow.extract(tabs.getTabHost());
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
			System.out.println("\n== tab " + tab + " of " + tabs.getClass().getSimpleName() + ": " + content.getComponent().getClassName());
			current = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
					.setup().get();
			settle(Long.getLong("start.wait", 6000L));
			follow();
			return;
		}
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null && ++screens < Integer.getInteger("start.follow", 8)) {
			open(next);
		}
	}

	private void run(String step) throws Exception {
		System.out.println("\n-- " + step);
		String[] parts = step.split(":", 2);
		View root = current.getWindow().getDecorView();
		if (parts[0].equals("back")) {
			current.onBackPressed();
		} else if (parts[0].equals("wait")) {
			settle(Long.parseLong(parts[1]));
		} else if (parts[0].equals("type")) {
			String[] idText = parts[1].split("=", 2);
			((TextView) find(root, idText[0])).setText(idText[1]);
		} else if (parts[0].equals("item")) {
			String[] idPos = parts[1].split("=", 2);
			View view = find(root, idPos[0]);
			AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
			int position = Integer.parseInt(idPos[1]);
			list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
					list.getItemIdAtPosition(position));
		} else {
			find(root, parts[1]).performClick();
		}
		settle(Long.getLong("start.wait", 6000L) / 2);
		follow();
	}

	private View find(View root, String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View view = root.findViewById(id);
		if (view == null && tabs != null) {
			view = tabs.getWindow().getDecorView().findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getSimpleName());
		}
		return view;
	}

	private void show() throws Exception {
		View root = current.getWindow().getDecorView();
		String name = String.format("%02d_%s", shots++, current.getClass().getSimpleName());
		System.out.println("== screen " + name + (current.isFinishing() ? " (finishing)" : ""));
		texts(root, "   ");
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private void texts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
				System.out.println(indent + shown.toString().replace('\n', ' ') + (id.isEmpty() ? "" : "  [" + id + "]"));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), indent);
			}
		}
	}
}
