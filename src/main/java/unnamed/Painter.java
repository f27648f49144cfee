/*
 * Draws onto a canvas supplied by the caller, such as TileCanvas.draw.
 */
package unnamed;

import android.graphics.Canvas;

interface Painter 
{
    void draw(Canvas canvas);
}
