/*
 * Loads the tile named by key into a native map engine through a 131072-byte buffer, choosing one
 * of two paths by the engine's check on the key, and sets loaded on success.
 */
package unnamed;

import android.graphics.Point;

import com.mapabc.minimap.map.vmap.NativeMap;
import com.mapabc.minimap.map.vmap.NativeMapEngine;

import java.nio.ByteBuffer;

class TileLoader {
    boolean loaded = false;
    public String key;
    /**
     * Returns false only when an exception is thrown, after printing it; loaded then stays
     * unchanged.
     */
    public boolean loadTile(NativeMapEngine engine) {
        boolean loading = true;
        try {
            ByteBuffer bufferArray = ByteBuffer.allocate(131072);
            // cached tiles are read back, others are rendered by the native map first
            if (engine.b(key)) {
                engine.a(key, bufferArray.array());
            } else {
                NativeMap nativeTile = new NativeMap();
                nativeTile.a(bufferArray.array(), 256, 256);
                Point p = TileKeys.pointOf(key);
                // The level is the key's length. The tile's centre pixel is shifted left by 20 -
                // level, since - binds tighter than <<: level 5 with x 3 gives (768 + 128) << 15.
                int level = key.length();
                nativeTile.a((p.x * 256 + 128) << 20 - level,
                    (p.y * 256 + 128) << 20 - level, level, 0);
                nativeTile.a(engine, 1);
                engine.a(key, bufferArray.array(), 256, 256);
            }
            loaded = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            loading = false;
        }
        return loading;
    }
}
