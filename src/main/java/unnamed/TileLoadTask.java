/*
 * Downloads tiles for one overlay layer and stores them. The URL comes from the layer's URL
 * provider, fed with the first requested tile. The response stream is then read once per requested
 * tile, in order; each image goes into the layer's bitmap cache and, for cache-enabled layers,
 * into its disk cache as PNG. setLayer must be called before the request runs, since getUrl and
 * saveTile read the layer.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;

import unnamed.GridOverlay.TileRef;

class TileLoadTask extends TileDownloadTask {
    private Layer layer = null;

    // 构造函数

    public TileLoadTask( ArrayList<TileRef> tiles, Proxy proxy, String key, String token ) 
    {
        super( tiles, proxy, key, token );
    }

    public void setLayer( Layer _layer )
    {
        this.layer = _layer;
    }

    @Override
    protected Object parseResponse(InputStream inputStream) throws TileLoadException
    {
        return readTiles( inputStream );
    }

    @Override
    protected Object getDefaultResult() {
        // Copies keep coordinates, layer, point and status, while cacheIndex starts at -1 in each.
        return copyTiles();
    }

    @Override
    protected byte[] getRequestBody() {
        return null;
    }	

    @Override
    protected String getUrl() {
        return layer.urlProvider.buildUrl( ((TileRef) ((ArrayList) request).get(0)).tileX, ((TileRef) ((ArrayList) request).get(0)).tileY,
        		((TileRef) ((ArrayList) request).get(0)).zoom );
    }

    protected ArrayList<TileRef> copyTiles() {
        /*
         *  拷贝列表
         */

        // 瓦片列表
        ArrayList<TileRef> clonedList = new ArrayList<TileRef>();

        ArrayList<TileRef> tiles = (ArrayList<TileRef>) request;
        
        for ( TileRef tile : tiles ) {
            clonedList.add( new TileRef( tile ) );
        }

        return clonedList;
    }

    protected ArrayList<TileRef> readTiles( InputStream is ) throws TileLoadException  {
        ArrayList<TileRef> failedList = null;

        // Every tile reads from the same stream in request order, so each save starts where the
        // previous one stopped.
        if ( request != null ) {
            int total = ((ArrayList) request).size();

            for ( int i = 0; i < total; i++ ) {
                TileRef tileRef = (TileRef) ((ArrayList) request).get( i );

                // 缓存瓦片
                if ( this.saveTile( is, tileRef ) < 0 ) {
                    if ( failedList == null ) {
                        failedList = new ArrayList<TileRef>();
                    }

                    // The result lists copies of tiles that failed to save, or stays null when all
                    // of them saved.
                    failedList.add( new TileRef( tileRef ) );
                }
            }

            // 关闭输入流
            if ( is != null ) {
                try {
                    is.close();
                } catch ( IOException ioe ) {
                    // A failure to close the stream becomes a TileLoadException, after all tiles
                    // were tried.
                    throw new TileLoadException( "IO 操作异常 - IOException" );
                }
            }
        }

        return failedList;
    }

    /**	
     *  缓存瓦片，返回索引编号
     */
    public int saveTile( InputStream is, TileRef tileRef )
    {
        int cacheIndex = -1;

        if ( tileRef != null && is != null )
        {
            // 瓦片标识
            String tileTag = tileRef.tileX + "-" + tileRef.tileY + "-" + tileRef.zoom;

            if ( layer != null && layer.bitmapCache != null )
            {
                // 从输入流中重载一个图片
                cacheIndex = layer.bitmapCache.put( null, is, false, null, tileTag );

                // Any negative result from put is normalized to -1 and leaves the tile lists and
                // disk cache untouched.
                if ( cacheIndex < 0 )
                {
                    cacheIndex = -1;
                }
                else
                {
                    // Records the index on the equal entry in layer.tiles rather than on the
                    // requested tile.
                    this.setCacheIndex( tileRef, cacheIndex );

                    if ( layer != null && layer.cacheEnabled )
                    {
                        // The cached bitmap is re-encoded as PNG at quality 100 before the disk
                        // write.
                        byte[] bits = this.toPng( layer.bitmapCache.getBitmap( cacheIndex ) );

                        if ( layer != null && layer.diskCache != null )
                            layer.diskCache.write( bits, tileRef.tileX, tileRef.tileY, tileRef.zoom );
                    }
                }
            }
        }

        return cacheIndex;
    }

    private byte[] toPng( Bitmap bm ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bm.compress( Bitmap.CompressFormat.PNG, 100, stream );

        return stream.toByteArray();
    }

    private void setCacheIndex( TileRef t, int cacheIndex )
    {
        // Stops at the first equal entry; with no match nothing changes.
        if ( t == null || cacheIndex < 0 || layer == null || layer.tiles == null )
            return;
 
        LayerList<TileRef> list = layer.tiles;
        int count = list.size();
        for ( int i = 0; i < count; i++ )
        {
            TileRef at = list.get( i );
            
            if ( at != null && at.equals( t ) )
            {
                at.cacheIndex = cacheIndex;

                return;
            }
        }
    }
}
