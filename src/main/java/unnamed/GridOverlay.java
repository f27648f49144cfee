/*
 * Supplies shared drawing resources for map tiles: a fixed background color, a lazily built dashed
 * gray paint, and a 256 by 256 grid bitmap painted once and kept in a static field. TileRef is the
 * tile key used by the queues and loaders. Its identity is its coordinates, zoom and layer, while
 * status, cache index and point stay mutable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;

class GridOverlay {
	private static int backgroundColor = Color.rgb( 222, 215, 214 );

	// Grid paint object.
	private static Paint gridPaint = null;

	// Grid bitmap.
	private static Bitmap gridBitmap = null;

	static class TileRef {
		public final int tileX;
		public final int tileY;
		public final int zoom;
		public final int layerIndex;

		public int status = 0; // 瓦片状态
		public int cacheIndex = -1; // 缓存索引号

		public PointF point;

		@Override
		public Object clone() throws CloneNotSupportedException {
			return copy();
		}

		public TileRef (int tileX, int tileY, int zoom, int layerIndex) {
			this.tileX = tileX;
			this.tileY = tileY;
			this.zoom = zoom;

			this.layerIndex = layerIndex;
		}

		/**
		 * Copies point by reference and keeps status, but cacheIndex is not copied and starts at
		 * -1.
		 */
		public TileRef (TileRef tileRef) {
			this.tileX = tileRef.tileX;
			this.tileY = tileRef.tileY;
			this.zoom = tileRef.zoom;

			this.layerIndex = tileRef.layerIndex;

			this.point = tileRef.point;
			this.status = tileRef.status;
		}

		public TileRef copy() {
			return new TileRef( this );
		}

		/**
		 * status, cacheIndex and point are left out, so a tile keeps its identity in lists while
		 * they change.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof TileRef)) return false;

			TileRef other = (TileRef) o;

			return this.tileX == other.tileX &&
				this.tileY == other.tileY &&
				this.zoom == other.zoom &&
				this.layerIndex == other.layerIndex;

		}

		@Override
		public int hashCode() {
			// For example, tile (1, 2) at zoom 3 on layer 0 hashes to 7 + 22 + 39 + 0 = 68.
			return 7 * tileX + 11 * tileY + 13 * zoom + layerIndex;
		}

		@Override
		public String toString() {
			return "" + tileX + "-" + tileY + "-" + zoom + "-" + layerIndex;
		}
	}


	public static int getBackgroundColor() {
		return backgroundColor;
	}

	public static Paint getGridPaint() {
		if ( gridPaint == null ) {
			gridPaint = new Paint();
			gridPaint.setColor( Color.GRAY );
			gridPaint.setAlpha( 90 );

			DashPathEffect dashEffect = new DashPathEffect( new float[] { 2, 2.5f }, 1 );
			gridPaint.setPathEffect( dashEffect );
		}

		return gridPaint;
	}

	public static Bitmap getGridBitmap() {
		if ( gridBitmap == null ) {
			Painter painter = new Painter() {
				@Override
				public void draw( Canvas canvas ) {
					Paint gridPaint = getGridPaint();

					// Fill the tile canvas with the background color.
					canvas.drawColor( GridOverlay.getBackgroundColor() );

					// Lines start at 0 and step 21 pixels while below 235, giving 12 lines each
					// way, at 0, 21, ..., 231.
					int[] xy = new int[] { 0, 0, 256, 256 };

					// draw the vertical and horizontal lines.
					for ( int i = 0; i < xy[ 2 ] - 21; i+= 21 ) {
						canvas.drawLine( i, xy[ 1 ], i, xy[ 3 ], gridPaint );
						canvas.drawLine( xy[ 0 ], i, xy[ 2 ], i, gridPaint );
					}
				}
			};

			// ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888.
			TileCanvas tileCanvas = new TileCanvas( Bitmap.Config.ARGB_4444 );

			// draw the grid on a temporary canvas.
			tileCanvas.resize( 256, 256 );
			tileCanvas.draw( painter );

			// i.e. 256 * 256
			gridBitmap = tileCanvas.getBitmap();
		}

		return gridBitmap;
	}
}
