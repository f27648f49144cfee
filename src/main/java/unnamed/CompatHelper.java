/*
 * Implements the Input getters by returning its private fields as they stand, and picks one
 * CompatImpl when the class loads. The choice goes by SDK level: 20 or higher gets ApiLevel20Impl,
 * 16 to 19 gets ApiLevel16Impl, and lower levels get BaseImpl. A device on level 18 fails the
 * first test and passes the second, so it gets ApiLevel16Impl.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

public class CompatHelper extends InputCompatBase.Input {
	static interface CompatImpl {
	}

	static class BaseImpl implements CompatImpl {
	}

	static class ApiLevel16Impl implements CompatImpl {
	}

	static class ApiLevel20Impl implements CompatImpl {
	}

	private static CompatImpl impl;

	static {
		if (Build.VERSION.SDK_INT >= 20) {
			impl = new ApiLevel20Impl();
		} else if (Build.VERSION.SDK_INT >= 16) {
			impl = new ApiLevel16Impl();
		} else {
			impl = new BaseImpl();
		}
	}

	private String title;
	private CharSequence text;
	private CharSequence[] items;
	private boolean checked;
	private Bundle extras;
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public CharSequence[] getItems() {
		return items;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public Bundle getExtras() {
		return extras;
	}

	public static final InputCompatBase.Input.Factory DEFAULT = new InputCompatBase.Input.Factory() {
	};

}
