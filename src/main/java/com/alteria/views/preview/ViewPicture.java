/*
 * A Picture with four integer view-position fields added, each zero until set, and made
 * Serializable.
 */
package com.alteria.views.preview;

import com.alteria.model.Picture;

import java.io.Serializable;

public class ViewPicture extends Picture implements Serializable {
	public int viewLeft = 0;
	public int viewTop = 0;
	public int viewWidth = 0;
	public int viewHeight = 0;
}
