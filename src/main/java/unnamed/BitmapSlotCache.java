/*
 * Caches up to cacheSize bitmaps in a fixed array of entries, each found by a string key. put
 * decodes bytes or a stream, or renders strokes, into a free slot, and evicts the least recently
 * used entries when no slot is free. findIndex returns the slot for a key and getBitmap reads its
 * bitmap. Entries are reused rather than removed: a false valid flag marks a slot as free, and
 * with expiry enabled an entry older than the timeout is invalidated when it is looked up.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.io.InputStream;
import java.util.List;

class BitmapSlotCache
{
    protected final int cacheSize;
    /**
     * The number of eviction candidates that findOldest gathers into scratch in one pass.
     */
    protected final int tempSize;
    protected final Entry[] entries;
    protected final Entry[] scratch;

    private boolean expiryEnabled = false;
    /**
     * For example, 5000 ms becomes 5,000,000,000 ns, which is compared with differences of
     * System.nanoTime.
     */
    private long timeoutNanos = 0;
    Paint paint = null;
    Path path = null;
    
    public BitmapSlotCache(int _cacheSize, int _scratchSize, boolean _expiry, long _timeoutMillis) 
    {
        cacheSize = _cacheSize;
        tempSize = _scratchSize;
        expiryEnabled = _expiry;
        timeoutNanos = _timeoutMillis * 1000000;

        // With a size of zero or less both arrays stay null, and findIndex and findFree find
        // nothing.
        if (cacheSize > 0) 
        {
            entries = new Entry[cacheSize];
            scratch = new Entry[tempSize];
        }
        else 
        {
            entries = null;
            scratch = null;
        }
    }
    
    /**
     * Scans linearly for the first entry with the key; an empty key never matches. A hit refreshes
     * lastUsed, which keeps the entry out of the next eviction. An invalid or expired hit returns
     * -1, and an expired one is also marked invalid.
     */
    protected int findIndex(String _key) 
    {
        if (_key.equals(""))
            return -1;
        int i = 0;
        while (i < cacheSize) 
        {
            if (entries[i] != null && entries[i].key.equals(_key)) 
            {
                if (!entries[i].valid)
                    return -1;
                
                if (expiryEnabled) 
                {
                    if (now() - entries[i].created > timeoutNanos) 
                    {
                        entries[i].valid = false;
                        return -1;
                    }
                }
                entries[i].lastUsed = now();
                return i;
            } 
            else 
                ++i;
        }
        return -1;
    }
    
    protected Bitmap getBitmap(int _index) 
    {
        if (_index < 0 || _index >= cacheSize || entries[_index] == null)
            return null;
        else
            return entries[_index].bitmap;
    }
    
    /**
     * Returns the index of the slot that was filled, or -1 when no input is given, no slot is
     * available or no bitmap could be built.
     */
    protected synchronized int put(byte[] _data, InputStream _stream,
                                   boolean _isByteStream, List<PointPath> _strokes, String _key) 
    {
        int index = -1;

        if (_data != null || _stream != null || _strokes != null)
        {
            // findFree prefers a never-used slot and then an invalid one; findOldest runs only
            // when every slot exists and is valid.
            index = findFree();

            if (index < 0)
                index = findOldest();
            if (index >= 0 && entries != null) 
            {
                // Recycles the bitmap left in a reused slot before replacing it.
                if (entries[index] != null &&
                    (entries[index].bitmap != null && !entries[index].bitmap.isRecycled())) 
                {
                    entries[index].bitmap.recycle();
                    entries[index].bitmap = null;
                }
                if (entries[index].strokes != null) 
                {
                    entries[index].strokes.clear();
                    entries[index].strokes = null;
                }
                // Bytes are decoded only when _isByteStream is true; otherwise the stream is used
                // if there is one.
                if (_isByteStream && _data != null) 
                {
                    // Running out of memory leaves the bitmap null, which makes put return -1
                    // below.
                    try 
                    {
                        entries[index].bitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length);
                    } 
                    catch (OutOfMemoryError e2) 
                    {
                    }
                } 
                else if (_stream != null) 
                {
                    try 
                    {
                        entries[index].bitmap = BitmapFactory.decodeStream(_stream);
                    }
                    catch (OutOfMemoryError e) 
                    {
                    }
                }
                // Strokes take precedence over any decoded bitmap and are drawn onto a fresh 256
                // by 256 bitmap.
                if (_strokes != null) 
                {
                    entries[index].bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
                    drawStrokes(entries[index].bitmap, _strokes);
                }
                // The slot becomes valid under the new key only when something was built;
                // otherwise it stays invalid and the next put can take it.
                if (entries != null && (entries[index].bitmap != null || entries[index].strokes != null)) 
                {
                    if (entries[index] != null) 
                    {
                        entries[index].valid = true;
                        entries[index].key = _key;
                        entries[index].lastUsed = now();
                        if (expiryEnabled)
                            entries[index].created = now();
                    }
                } 
                else 
                    index = -1;
            } 
            else 
                index = -1;
        }
        return index;
    }
    
    private long now() 
    {
        return System.nanoTime();
    }
    
    // collects the least recently used entries into scratch (oldest first) and invalidates them
    protected int findOldest() {
        for (int i = 0; i < tempSize; ++i)
            scratch[i] = null;
        // Insertion keeps scratch sorted by lastUsed in ascending order: a smaller item is swapped
        // in, the displaced entry is carried onward, and whatever passes the last slot is dropped.
        // With tempSize 2 and lastUsed values 30, 10, 20, scratch becomes [10, 30] and then [10,
        // 20].
        for (int i = 0; i < cacheSize; ++i) 
        {
            // Every entry is non-null here, because put calls this only after findFree has found
            // no empty slot.
            Entry item = entries[i];
            int j = 0;
            while (j < tempSize) 
            {
                if (scratch[j] != null) 
                {
                    if (scratch[j].lastUsed > item.lastUsed) 
                    {
                        Entry tmp = scratch[j];
                        scratch[j] = item;
                        item = tmp;
                    }
                    ++j;
                } 
                else 
                {
                    scratch[j] = item;
                    break;
                }
            }
        }
        // All gathered entries are invalidated at once, so the following puts reach them through
        // findFree; the first one, the least recently used, is returned. The result is -1 when
        // tempSize is zero.
        int oldest = -1;
        for (int j = 0; j < tempSize; ++j) 
        {
            if (scratch[j] != null) 
            {
                scratch[j].valid = false;
                if (oldest < 0)
                    oldest = scratch[j].index;
            }
        }
        return oldest;
    }
    
    /**
     * A null slot anywhere wins and gets a new Entry with its index; otherwise the lowest invalid
     * slot is returned, or -1 if there is none.
     */
    protected int findFree() 
    {
        int ret = -1;
        for (int i = 0; i < cacheSize; ++i) 
        {
            if (entries[i] == null) 
            {
                entries[i] = new Entry();
                entries[i].index = i;
                return i;
            }
            if (entries[i].valid || ret >= 0)
                continue;
            ret = i;
        }
        return ret;
    }
    
    /**
     * Frees every bitmap but keeps the entries, with their keys and valid flags.
     */
    protected void recycleAll() 
    {
        for (int i = 0; i < cacheSize; ++i) 
        {
            if (entries[i] != null) 
            {
                if (entries[i].bitmap != null && !entries[i].bitmap.isRecycled())
                    entries[i].bitmap.recycle();

                entries[i].bitmap = null;
            }
        }
    }
    
    
    /**
     * Renders each stroke as a polyline: moveTo the first point, lineTo the rest, draw it, then
     * reset the path for the next stroke.
     */
    private void drawStrokes(Bitmap _bitmap, List<PointPath> _strokes) 
    {
        Painter painter = new Painter() 
        {
            @Override
            public void draw(Canvas _canvas) 
            {
                // The paint and the path are created once and reused by later calls through the
                // fields.
                if (paint == null) 
                {
                	paint = new Paint();
                	paint.setStyle(Paint.Style.STROKE);
                    paint.setDither(true);
                    paint.setAntiAlias(true);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    
                }
               
                if (path == null) 
                	path = new Path();
                	
                int count = _strokes.size();
                for (int i = 0; i < count; ++i) 
                {
                    PointPath stroke = _strokes.get(i);
                    paint.setStrokeWidth(3.0f);
                    int pathCount = stroke.getCount();
                    // Counts of 1, 2 and 3 each choose their own color; any other count keeps the
                    // color set for the previous stroke, or the Paint default for the first.
                    if (pathCount == 1) 
                        paint.setColor(-65536);
                    
                    else if (pathCount == 2) 
                        paint.setColor(-256);
                    
                    else if (pathCount == 3) 
                        paint.setColor(-16711936);
                    
                    List<PointF> points = stroke.getPoints();
                    int numPoints = points.size();
                    boolean moveTo = true;
                    for (int x = 0; x < numPoints; ++x) 
                    {
                        PointF pt = points.get(x);
                        if (moveTo == true) 
                        {
                            path.moveTo(pt.x, pt.y);
                            moveTo = false;
                        } 
                        else 
                            path.lineTo(pt.x, pt.y);
                    }
                    _canvas.drawPath(path, paint);
                    path.reset();
                }
            }
        };
        // The bitmap is supplied here, so TileCanvas needs no config.
        TileCanvas canvas = new TileCanvas(null);
        canvas.setBitmap(_bitmap);
        canvas.draw(painter);
    }
    
    /**
     * One cache slot; index is its fixed position in the array, set when findFree creates it.
     */
    class Entry {
        Bitmap bitmap = null;
        String key = "";
        boolean valid = false;
        long lastUsed = 0;
        int index = -1;
        long created = 0;
        List<PointPath> strokes = null;
        
    }
}
