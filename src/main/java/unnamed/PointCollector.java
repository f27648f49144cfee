/*
 * Collects chart points in insertion order: addUpper stores type 0 and addLower stores type 1, and
 * getPoints hands back the backing list itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class PointCollector {
	ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();

	public void addUpper(float x, float y) {
		points.add(ChartPoint.createTypeZero(x, y));
	}

	public void addLower(float x, float y) {
		points.add(ChartPoint.createTypeOne(x, y));
	}

	public Collection<ChartPoint> getPoints() {
		return points;
	}
}
