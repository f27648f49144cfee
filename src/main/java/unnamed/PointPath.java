/*
 * Holds a list of points, returned as the field itself so callers edit it in place, and a count
 * read through getCount.
 */
package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

class PointPath {

	private List<PointF> points = new ArrayList<PointF>();

	private int count;

	public PointPath() {

    } // end of constructor.

	public List<PointF> getPoints() {
        return this.points;
    }

    public int getCount() {
        return this.count;
    }

} // end of class PointPath.
