package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alteria.apistub.ApiStubServer;
import com.alteria.model.Drama;
import com.android.core.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own API classes reach the open-API stand-in that API_PATH names, and parse its answers. */
@RunWith(RobolectricTestRunner.class)
public class DramaApiTest {

	private ApiStubServer api;
	private final List<String> names = new ArrayList<String>();
	private String error;

	@Before
	public void pointTheAppAtTheStandIn() throws Exception {
		api = new ApiStubServer();
		api.start();
		SharedUtil.setPreferStr("API_PATH", api.getApiUrl());
	}

	@After
	public void stop() {
		api.stop();
	}

	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && names.isEmpty() && error == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void recommendedShowsComeBackAsDramas() throws Exception {
		DramaApi.loadCommendDramas(0, 10, new DramaApi.DramaListCallback() {
			public void onDramaListStart() {
			}

			public void onSuccess(List<Drama> result, boolean isNet) {
				for (Drama drama : result) {
					names.add(drama.dramaname);
				}
			}

			public void onError(String message) {
				error = message;
			}
		}, true);
		await();
		assertEquals(null, error);
		assertTrue(names.toString(), names.contains("雾中灯塔"));
	}

	@Test
	public void aSearchWithoutWordsIsReportedWithTheServersMessage() throws Exception {
		DramaApi.searchDramas("", 0, 10, new DramaApi.DramaSearchCallback() {
			public void onSearchStart() {
			}

			public void onSuccess(List<Drama> list) {
				names.add("answered " + list.size());
			}

			public void onError(String message) {
				error = message;
			}
		});
		await();
		assertTrue(names.toString(), names.isEmpty());
		assertTrue(error, error.contains("name"));
	}

	/** As the show tab does on a new pick: the cached list first, then the network's, both in the order picked. */
	@Test
	public void aPickedOrderIsNeverAnsweredWithAnotherOrdersList() throws Exception {
		List<List<String>> playTime = hotDramas("playTime", false);
		hotDramas("new", false);
		List<List<String>> answers = hotDramas("playTime", true);
		assertEquals(2, answers.size());
		for (List<String> answer : answers) {
			assertEquals(playTime.get(0), answer);
		}
	}

	private List<List<String>> hotDramas(String order, boolean cacheFirst) throws InterruptedException {
		final List<List<String>> answers = new ArrayList<List<String>>();
		DramaApi.loadHotDramas(order, "", "", "", 0, 10, new DramaApi.HotDramaCallback() {
			public void onHotDramaStart() {
			}

			public void onSuccess(List<Drama> result, boolean isContinue, boolean isNet) {
				List<String> answer = new ArrayList<String>();
				for (Drama drama : result) {
					answer.add(drama.dramaname);
				}
				answers.add(answer);
			}

			public void onHotDramaError(String message) {
				error = message;
			}
		}, true, cacheFirst);
		for (int i = 0; i < 500 && answers.size() < (cacheFirst ? 2 : 1) && error == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(null, error);
		return answers;
	}
}
