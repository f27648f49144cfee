/*
 * Wraps a bitmap with a Canvas over it, so that a Painter can draw into the bitmap. The config is
 * used only by resize, so it may be null when bitmaps are supplied through setBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class TileCanvas 
{
	protected Bitmap bitmap                  = null;
    protected Canvas canvas                  = null;
    protected Bitmap.Config config;
    

    public TileCanvas(Bitmap.Config _config) 
    {
        config = _config;
    }
    
    public void setBitmap(Bitmap _bitmap) 
    {
        bitmap = _bitmap;
        canvas = new Canvas(bitmap);
    }
    
    public void resize(int _width, int _height) 
    {
        recycle();
        bitmap = Bitmap.createBitmap(_width, _height, config);
        canvas = new Canvas(bitmap);
    }
    
    public void recycle() 
    {
        if (bitmap != null)
            bitmap.recycle();
        
        bitmap = null;
        canvas = null;
    }
    
    public void draw(Painter _painter) 
    {
        // The restore undoes any canvas state changes the painter makes.
        canvas.save();
        _painter.draw(canvas);
        canvas.restore();
    }
    
    public Bitmap getBitmap() 
    {
        return bitmap;
    }
}
