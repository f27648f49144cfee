/*
 * Loads overlay tiles in the background for the visible map layers named "GridTmc". refresh
 * computes the visible tiles. buildGridTiles then rebuilds each such layer's tile list and picks
 * out the tiles missing from its memory cache, and dispatchTiles puts them on the shared queue.
 * Worker threads from BaseTileLoader call loadTiles to try each layer's disk cache and fetchTiles
 * to download the rest, and both hand their results back to the queue. visitedTiles records tiles
 * already sent to a fetch, so they are not requested again until destroy clears it.
 */
package unnamed;

import android.content.Context;

import com.amap.mapapi.core.GeoPoint;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

class OverlayTileLoader extends BaseTileLoader<GridOverlay.TileRef, GridOverlay.TileRef> implements Refreshable 
{
	/**
	 * Tiles already passed to a network fetch; filled by markVisited and consulted by
	 * buildGridTiles and filterNewTiles.
	 */
	private TileSet visitedTiles                            = new TileSet();
	
	public OverlayTileLoader(MapManager _manager, Context _context) 
	{
		super(_manager, _context);
	
		// The base constructor has already started the worker threads, which skip the queue while
		// it is null, so this assignment is what lets them begin taking tiles.
		queue = new TileQueue();
		// Registers this loader as the controller's Refreshable target.
		_manager.controller.setRefreshable(this);
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		
		visitedTiles.clear();
	}
	
	@Override
	public void onResume() 
	{
	}
	
	@Override
	public void onStop() 
	{
	}
	
	@Override
	public void reload() 
	{
		
			// Rebuilds the visible tile requests without clearing or forcing a reload.
			refresh(false, false);
			
	}

	/**
	 * Returns null when the layer is hidden, the level is outside its zoom range or there are no
	 * input tiles; otherwise it returns a possibly empty list of clones that still need loading.
	 * Every clone is added to layer.tiles whether or not it is queued, so the layer mirrors the
	 * current visible set.
	 */
	private ArrayList<GridOverlay.TileRef> buildGridTiles(ArrayList<GridOverlay.TileRef> _tiles, Layer _layer, int _level, boolean _forceReload) 
	{
		ArrayList<GridOverlay.TileRef> out = null;
		
		if (_tiles != null && _layer != null && _layer.visible == true && _layer.tiles != null)
		{
		    GridOverlay.TileRef tile = null;
	        
			// Drops the previous view's tiles before rebuilding, even when the level turns out to
			// be out of range, which leaves the layer empty.
			_layer.tiles.clear();
			
			// only levels within the layer's zoom range produce tiles
			if (_level <= _layer.maxZoom && _level >= _layer.minZoom)
			{
				int count = _tiles.size();
				if (count > 0)
					out = new ArrayList<GridOverlay.TileRef>();
				else
					return null;
				
				for (int i = 0; i < count; ++i) 
				{
					tile = _tiles.get(i);
					if (tile != null)
					{
						// The memory cache key is x-y-zoom, so tile 5,7 at zoom 12 looks up
						// "5-7-12"; a negative index means the tile is not cached.
						int ndx = _layer.memoryCache.findIndex(tile.tileX + "-" + tile.tileY + "-" + tile.zoom);
						GridOverlay.TileRef cloned = new GridOverlay.TileRef(tile.tileX, tile.tileY, tile.zoom, _layer.index);
						cloned.cacheIndex = ndx;
						cloned.point = tile.point;
						
						_layer.tiles.add(cloned);
						// A tile is queued only when it is missing from memory, has not been
						// visited and _forceReload is false.
						if (isInvalid(cloned) && _forceReload == false && !visitedTiles.contains(cloned)) 
						{
							// Sets the same status -1 that loadTiles sets on a disk cache miss,
							// because this layer has no disk cache to try.
							if (_layer.useLocalCache == false)
								cloned.status = -1;
							
							out.add(cloned);
						}
					}
				}
			}
		}
		
		return out;
	}
	
	@Override
	public void refresh(boolean _clear, boolean _forceReload) 
	{
		if (manager != null)
		{
			ArrayList<GridOverlay.TileRef> tiles = null;
			GeoPoint pos = manager.controller.getCenter();
			boolean firstBatch = true;
			
			// Converts the map center, with its coordinates scaled down by 1E06, to a tile row and
			// column at a fixed level 20; the view stores these together with the real zoom level.
			TileIndex index = TileMath.toTileIndex(pos.b() / 1E06, pos.a() / 1E06, 20);
	        manager.controller.getView().centerRow = index.row;
	        manager.controller.getView().centerColumn = index.column;
	        manager.controller.getView().centerZoom = manager.controller.getZoomLevel();
	        
	        manager.mapState.zoomLevel = manager.controller.getZoomLevel();
	        // The visible tiles come from the map state, using the zoom level just copied into it
	        // and the view size.
	        tiles = manager.mapState.getVisibleTiles(manager.mapState.center, manager.mapState.zoomLevel, manager.controller.getViewWidth(), manager.controller.getViewHeight());
			if (tiles != null && tiles.size() > 0)
			{
				int layercount = 0;
				if (manager.overlays != null && manager.overlays.layers != null)
					layercount = manager.overlays.layers.size();
				
				for (int z = 0; z < layercount; ++z) 
				{
					Layer layer = manager.overlays.layers.get(z);
					// Layer names are compared ignoring case; no other layer is loaded here.
					if (layer.name.equalsIgnoreCase("GridTmc") && layer.visible == true) 
					{
						
						ArrayList<GridOverlay.TileRef> buffer = buildGridTiles(tiles, layer, manager.controller.getZoomLevel(), _forceReload);
						if (buffer != null)
						{
							// Only the first non-null batch passes true as the clear flag, so the
							// tiles of later layers are added alongside it.
							dispatchTiles(buffer, firstBatch);
							firstBatch = false;
							
							buffer.clear();
						}
					}
				}
				
				// Clears the list from getVisibleTiles once every layer has cloned what it needs.
				tiles.clear();
				
				manager.controller.getView().invalidate();
			}
			
		}
			
	}
	
	/**
	 * True for a null tile and for a tile with a negative cacheIndex, meaning it was not found in
	 * the memory cache.
	 */
	private boolean isInvalid(GridOverlay.TileRef _tile) 
	{
		boolean out = true;
		if (_tile != null && _tile.cacheIndex >= 0)
			out = false;
		return out;
	}
	
	/**
	 * Tries the disk cache for tiles whose layer uses a local cache. A hit removes the tile from
	 * _tiles in place, gives the matching entry in layer.tiles the cache index and updates the
	 * overlays. A miss is returned as a clone with status -1. Tiles of layers without a local
	 * cache stay in _tiles and are not returned. The result is null when nothing missed.
	 */
	@Override
	protected ArrayList<GridOverlay.TileRef> loadTiles(ArrayList<GridOverlay.TileRef> _tiles) 
		throws TileLoadException 
	{
		ArrayList<GridOverlay.TileRef> out = null;
		
		if (_tiles == null) 
			return null;
		
		int count = _tiles.size();
		
		if (count == 0)
			return null; 
		
		for (int i = 0; i < count; ++i) 
		{
			GridOverlay.TileRef tile = _tiles.get(i);
			if (tile != null)
			{
				// Checked for every tile because destroy sets manager to null while a worker may
				// still be running this loop.
				if (manager == null || manager.overlays == null || manager.overlays.layers == null)
					return null;
				
				int layercount = manager.overlays.layers.size();
				if (tile.layerIndex < layercount && manager.overlays.layers.get(tile.layerIndex).useLocalCache) 
				{
					int cacheIndex = manager.overlays.layers.get(tile.layerIndex).diskCache.load(tile);
					if (cacheIndex >= 0) 
					{
						// Stepping i and count back keeps the loop on the element that shifted
						// into slot i.
						_tiles.remove(i);
						count--;
						i--;
						
						LayerList<GridOverlay.TileRef> layertiles = manager.overlays.layers.get(tile.layerIndex).tiles;
						if (layertiles != null) 
						{
    						int tilecount = layertiles.size();
    						for (int x = 0; x < tilecount; ++x) 
    						{
    							GridOverlay.TileRef layertile = layertiles.get(x);
    							// Updates the layer's own copy of the tile, so the rendered tile
    							// picks up the new cache index.
    							if (layertile != null && layertile.equals(tile))
    							{
    								layertile.cacheIndex = cacheIndex;
    								manager.overlays.update();
    								break;
    							}
    							
    						}
						
						}
					}
					else 
					{
						if (out == null)
							out = new ArrayList<GridOverlay.TileRef>();
						
						GridOverlay.TileRef cloned = new GridOverlay.TileRef(tile);
						cloned.status = -1;
						out.add(cloned);
					}
				}
			}

		}
		
		return out;
	}
	
	/**
	 * Fetches the whole batch for the layer of its first tile; with a batch size of 1 that is the
	 * only tile. Visited tiles are dropped first. The remaining tiles are marked visited after the
	 * attempt, even when the layer has no source, so they are not fetched again.
	 */
	@Override
	protected ArrayList<GridOverlay.TileRef> fetchTiles(ArrayList<GridOverlay.TileRef> _tiles, Proxy _proxy) 
		throws TileLoadException 
	{
		ArrayList<GridOverlay.TileRef> out = null;
		
 		if (_tiles != null && _tiles.size() != 0 && manager != null &&
		    manager.overlays != null && manager.overlays.layers != null) 
		{
			int totalLayers = manager.overlays.layers.size();
			if (_tiles.get(0).layerIndex < totalLayers) 
			{
				// Removes the already visited tiles from _tiles in place.
				filterNewTiles(_tiles);                 //_tiles are TileRefs
				
				if (_tiles.size() != 0 && manager.overlays.layers.size() != 0) 
				{
				    int layerindex = _tiles.get(0).layerIndex;
				    if (manager.overlays.layers.get(layerindex).source != null)
				    {
					    TileLoadTask tilemgr = new TileLoadTask(_tiles, _proxy, 
					                                            manager.session.getApiKey(), manager.session.getClientName());
					    tilemgr.setLayer(manager.overlays.layers.get(_tiles.get(0).layerIndex));

					    out = (ArrayList<GridOverlay.TileRef>)tilemgr.fetch();
					    
					    // Detaches the layer from the task once the fetch has returned.
					    tilemgr.setLayer(null);
				    }
					markVisited(_tiles);                 
					
					if (manager != null && manager.overlays != null)
						manager.overlays.update();
				}
			}
		}
 		
	    return out;
	}
	
	@Override
	protected int getBatchSize() 
	{
		// One tile per take, which is what allows fetchTiles to use the first tile's layer for the
		// whole batch.
		return 1;
	}
	
	@Override
	protected int getQueueSize() 
	{
		// BaseTileLoader passes this to WorkerThreads as its first argument.
		return 4;
	}
	
	/**
	 * Removes in place every tile that visitedTiles does not report as new, stepping back after
	 * each removal so that no element is skipped.
	 */
	public void filterNewTiles(List<GridOverlay.TileRef> _tiles) 
	{
		if (_tiles != null) 
		{
			GridOverlay.TileRef curTile = null;
			int count = _tiles.size();
			if (count != 0) 
			{
				for (int i = 0; i < count; ++i) 
				{
					curTile = _tiles.get(i);
					boolean isNew = visitedTiles.isNew(curTile);
					if (isNew != true) 
					{
						_tiles.remove(i);
						--count;
						--i;
					}
				}
			}
		}
	}
	
	private void markVisited(ArrayList<GridOverlay.TileRef> _tiles) 
	{
		if (_tiles != null && visitedTiles != null) 
		{
			int count = _tiles.size();
			if (count != 0) 
			{
				for (int i = 0; i < count; ++i) 
				{
					GridOverlay.TileRef t = _tiles.get(i);
					visitedTiles.mark(t);
				}
			}
		}
	}
	
	/**
	 * Adds only a non-empty list to the queue, passing _clear through to addItems.
	 */
	private void dispatchTiles(ArrayList<GridOverlay.TileRef> _tiles, boolean _clear) 
	{
		if (queue != null && _tiles != null && _tiles.size() != 0) 
			queue.addItems(_tiles, _clear);
	}

}
