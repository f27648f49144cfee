package com.alteria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alteria.apistub.ApiStubServer;
import com.alteria.service.SendQuestionService;
import com.alteria.service.WalaSendService;
import com.android.core.util.SharedUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import unnamed.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): the host's part only. Robolectric creates the Application,
 * then this starts the manifest's launcher intent (or -Dstart.activity with -Dstart.extras),
 * with API_PATH pointing at the API stand-in on 127.0.0.1, follows each activity the app starts,
 * goes back to the screen below when one finishes (handing it the result), runs the steps of
 * -Dstart.do, and for each screen prints its visible texts (with a showing dialog's and the last
 * toast's) and writes target/screens/NN_Name.png. Not a test: surefire runs it only when named
 * with -Dtest=AppStart.
 *
 * -Dstart.extras=key=text,key=i:12,key=b:true,key=g:class{json}   string, int, boolean, Gson extras
 * -Dstart.do=tap:id;text:label;type:id=text;ime:id;item:listId=2;back;wait:3000   steps
 *   touch:id=x,y (a point of the view); open:class?extras (a screen over the current one); link:url (on the web page)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** A screen of the back stack, with the tab host it sits in and the request it was started for. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		TabActivity tabs;
		int tab;
		int request;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<Screen> below = new ArrayDeque<Screen>();
	private int screens;
	private int shots;
	private int toasts;
	private ActivityController<? extends Activity> controller;
	private Activity current;
	private TabActivity tabs;
	private int tab;
	private int request = -1;

	@Test
	public void start() throws Exception {
		ApiStubServer api = new ApiStubServer();
		api.start();
		SharedUtil.setPreferStr("API_PATH", api.getApiUrl());
		ApiUrls.uploadUrl = api.getUploadUrl();
		try {
			for (Class<? extends Service> type : Arrays.asList(SendQuestionService.class, WalaSendService.class)) {
				// the screens that bind these services get the service's own binder, as on a phone
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
						new ComponentName(app, type), Robolectric.setupService(type).onBind(null));
			}
			open(intent(System.getProperty("start.activity", ""), System.getProperty("start.extras", "")), -1);
			for (String step : System.getProperty("start.do", "").split(";")) {
				if (!step.isEmpty()) {
					run(step.trim());
				}
			}
		} finally {
			api.stop();
		}
	}

	/** The launcher's intent, or a registered activity's (name) with extras written as -Dstart.extras. */
	private Intent intent(String name, String extras) throws Exception {
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
		for (String extra : split(extras)) {
			int eq = extra.indexOf('=');
			if (eq > 0) {
				String key = extra.substring(0, eq), value = extra.substring(eq + 1);
				if (value.startsWith("i:")) {
					intent.putExtra(key, Integer.parseInt(value.substring(2)));
				} else if (value.startsWith("b:")) {
					intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
				} else if (value.startsWith("g:")) { // as Gson reads it: g:<class>{json} or, for a list, g:<class>[json]
					int json = value.replaceAll("[{\\[].*", "").length();
					Class<?> type = Class.forName(value.substring(2, json));
					intent.putExtra(key, (Serializable) new Gson().fromJson(value.substring(json),
							value.charAt(json) == '[' ? TypeToken.getParameterized(ArrayList.class, type).getType() : type));
				} else {
					intent.putExtra(key, value);
				}
			}
		}
		return intent;
	}

	/** The extras, split at the commas outside a g: value's braces and brackets. */
	private static List<String> split(String all) {
		List<String> out = new ArrayList<String>();
		int depth = 0, from = 0;
		for (int i = 0; i <= all.length(); i++) {
			char c = i < all.length() ? all.charAt(i) : ',';
			depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
			if (c == ',' && depth == 0) {
				out.add(all.substring(from, i));
				from = i + 1;
			}
		}
		return out;
	}

	/** Opens a screen over the current one, which stays below it unless it is finishing. */
	private void open(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("\n== start " + type.getName() + " " + intent.getExtras());
		if (current != null && !current.isFinishing()) {
			Screen screen = new Screen();
			screen.controller = controller.pause().stop();
			screen.tabs = tabs;
			screen.tab = tab;
			screen.request = request;
			below.push(screen);
		}
		boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
		if (clearTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				&& below.stream().anyMatch(screen -> type.isInstance(screen.controller.get()) || type.isInstance(screen.tabs))) {
			// a new task, or a screen of this type below: it and the screens over it close, and it opens anew
			for (boolean found = false; !below.isEmpty() && !found; ) {
				Screen screen = below.pop();
				screen.controller.destroy();
				found = !clearTask && (type.isInstance(screen.controller.get()) || type.isInstance(screen.tabs));
			}
		}
		controller = Robolectric.buildActivity(type, intent).setup();
		current = controller.get();
		request = requestCode;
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
	 * Shows the current screen, then opens the activity it started, if any, or, when it finished,
	 * goes back to the screen below with its result, as Android does. Robolectric's TabHost keeps
	 * each tab's intent without starting it, so the host starts the current tab's activity.
	 */
	private void follow() throws Exception {
		show();
		if (tabs != null && !tabs.isFinishing() && tabs.getTabHost().getCurrentTab() != tab) {
			tab = tabs.getTabHost().getCurrentTab();
			ShadowTabHost host = Shadow.extract(tabs.getTabHost());
			Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
			System.out.println("\n== tab " + tab + " of " + tabs.getClass().getSimpleName() + ": " + content.getComponent().getClassName());
			controller = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
					.setup();
			current = controller.get();
			settle(Long.getLong("start.wait", 6000L));
			follow();
			return;
		}
		ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
		shadowOf(app).getNextStartedActivity(); // the same start, as kept without its request code
		if (next != null && next.intent.getComponent() != null && ++screens < Integer.getInteger("start.follow", 40)) {
			open(next.intent, next.requestCode);
		} else if (current.isFinishing() && !below.isEmpty()) {
			Activity done = current;
			int doneRequest = request;
			controller.pause().stop().destroy();
			Screen screen = below.pop();
			controller = screen.controller;
			current = controller.get();
			tabs = screen.tabs;
			tab = screen.tab;
			request = screen.request;
			System.out.println("\n== back to " + current.getClass().getName());
			if (doneRequest >= 0) {
				shadowOf(current).callOnActivityResult(doneRequest, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
			controller.restart().resume();
			settle(Long.getLong("start.wait", 6000L) / 2);
			follow();
		}
	}

	private void run(String step) throws Exception {
		System.out.println("\n-- " + step);
		String[] parts = step.split(":", 2);
		if (parts[0].equals("back")) {
			View top = windows().get(0);
			if (top != current.getWindow().getDecorView()) {
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back closes a dialog first
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				current.onBackPressed();
			}
		} else if (parts[0].equals("wait")) {
			settle(Long.parseLong(parts[1]));
		} else if (parts[0].equals("type")) {
			String[] idText = parts[1].split("=", 2);
			TextView field = (TextView) find(idText[0]);
			field.requestFocus(); // the field a finger taps before typing
			field.setText(idText[1]);
		} else if (parts[0].equals("ime")) { // the keyboard's action key on a field
			TextView field = (TextView) find(parts[1]);
			int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
			field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
		} else if (parts[0].equals("item")) {
			String[] idPos = parts[1].split("=", 2);
			View view = find(idPos[0]);
			AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
			int position = Integer.parseInt(idPos[1]);
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (list.getOnItemClickListener() != null) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			} else { // the row's own view holds the click listener
				tap(clickable(row));
			}
		} else if (parts[0].equals("touch")) { // a finger at a point of a view that draws what it shows (the seat map)
			String[] idPoint = parts[1].split("[=,]");
			touch(find(idPoint[0]), Float.parseFloat(idPoint[1]), Float.parseFloat(idPoint[2]));
		} else if (parts[0].equals("open")) { // a screen that the phone's shell starts over the current one
			String[] nameExtras = parts[1].split("\\?", 2);
			open(intent(nameExtras[0], nameExtras.length > 1 ? nameExtras[1] : ""), -1);
			return;
		} else if (parts[0].equals("link")) { // a link tapped on the showing web page
			WebView page = null;
			for (View root : windows()) { // also under the page's loading dialog, which the host's web view (it loads no page) never closes
				if (page == null) {
					page = shown(root, WebView.class);
				}
			}
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, parts[1]);
		} else if (parts[0].equals("text")) { // a view by its visible text, or a text drawn by a view (a calendar's day)
			if (!tapText(parts[1])) {
				throw new IllegalArgumentException("no text " + parts[1] + " on " + current.getClass().getSimpleName());
			}
		} else {
			tap(find(parts[1]));
		}
		settle(Long.getLong("start.wait", 6000L) / 2);
		follow();
	}

	/** Taps a view as a finger does: its click listener, or else the touch it reacts to (a disabled view takes no click). */
	private static void tap(View view) {
		if (view.hasOnClickListeners() && view.isEnabled()) {
			view.performClick();
		} else {
			touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
		}
	}

	/** The view of a row that holds its click listener: the row's own, or the first inside it. */
	private static View clickable(View view) {
		for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View inner = clickable(((ViewGroup) view).getChildAt(i));
			if (inner.hasOnClickListeners()) {
				return inner;
			}
		}
		return view;
	}

	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The windows on the screen, top first: a showing popup or dialog, the screen, its tab host. */
	private List<View> windows() {
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView().getRootView());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialogs.get(i).isShowing() && (owner == current || owner == tabs)) { // a closed screen's dialogs went with it
				roots.add(dialogs.get(i).getWindow().getDecorView());
				break;
			}
		}
		roots.add(current.getWindow().getDecorView());
		if (tabs != null) {
			roots.add(tabs.getWindow().getDecorView());
		}
		return roots;
	}

	private View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		for (View root : windows()) {
			View view = root.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view with id " + idName + " on " + current.getClass().getSimpleName());
	}

	private boolean tapText(String label) {
		for (View root : windows()) {
			TextView view = findText(root, label);
			if (view != null) {
				View target = view;
				while (!target.hasOnClickListeners() && target.getParent() instanceof View && target != root) {
					target = (View) target.getParent();
				}
				tap(target.hasOnClickListeners() ? target : view);
				return true;
			}
			final float[] at = new float[2];
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					if (text.equals(label) && at[1] == 0) {
						float[] point = {x, y - paint.getTextSize() / 3};
						getMatrix().mapPoints(point);
						at[0] = point[0];
						at[1] = point[1];
					}
				}
			});
			if (at[1] > 0) {
				touch(root, at[0], at[1]);
				return true;
			}
		}
		return false;
	}

	/** The first shown view of a type in a window. */
	private static <T extends View> T shown(View view, Class<T> type) {
		if (!view.isShown()) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = shown(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TextView findText(View view, String label) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void show() throws Exception {
		View root = current.getWindow().getDecorView();
		String name = String.format("%02d_%s", shots++, current.getClass().getSimpleName());
		System.out.println("== screen " + name + (current.isFinishing() ? " (finishing)" : ""));
		texts(root, "   ");
		List<View> windows = windows();
		if (windows.get(0) != root) {
			System.out.println("   -- dialog:");
			texts(windows.get(0), "      ");
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			Toast toast = ShadowToast.getLatestToast();
			System.out.println("   -- toast: " + (ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : ""));
			if (toast.getView() != null) {
				texts(toast.getView(), "      ");
			}
		}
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
