/*
 * Stand-in for PullPathTouchTool of the PullToRefresh package (not served by any registry), as
 * used by PullAllRefreshListView: maps a finger's pull distance onto the straight path from a
 * start point to an end point and gives the y coordinate reached. The caller stops at the ends.
 */
package com.handmark.pulltorefresh.library;

public class PullPathTouchTool {

    private final float mStartY;
    private final float mYPerPixel;

    public PullPathTouchTool(float startX, float startY, float endX, float endY) {
        mStartY = startY;
        float length = (float) Math.hypot(endX - startX, endY - startY);
        mYPerPixel = length == 0 ? 0 : (endY - startY) / length;
    }

    /** The y coordinate reached after pulling the given distance along the path. */
    public int getScrollY(float pulled) {
        return Math.round(mStartY + pulled * mYPerPixel);
    }
}
