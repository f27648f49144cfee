/*
 * Loads overlay-layer tiles for the visible map area. refresh finds the tiles under the rotated
 * viewport, rebuilds each visible layer's tile list, and puts tiles not yet in memory into a
 * TileQueue. loadTiles serves cache-enabled tiles from each layer's disk cache and returns the
 * rest, with status -1, for fetching. fetchTiles drops tiles the loaded set rejects, downloads the
 * rest with a TileLoadTask for the first tile's layer, marks them loaded and updates the overlays.
 */
package unnamed;

import android.content.Context;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import unnamed.GridOverlay.TileRef;

class TileOverlay extends BaseTileLoader<TileRef, TileRef> implements Refreshable{

	/**
	 * Tiles already handed to fetchTiles; filterTiles skips tiles it contains so they are not
	 * queued again.
	 */
	private TileSet loadedTiles = new TileSet();

	@Override
	public void onStart() {

	}

	@Override
	public void destroy() {
		super.destroy();
		this.loadedTiles.clear();
	}

	public TileOverlay(MapManager manager, Context context) {
		super(manager, context);

		this.queue = new TileQueue();

		manager.controller.addListener(this);
	}

	/**
	 * Every tile in one call is treated as belonging to the first tile's layer; that index is
	 * checked against the layer count before pruning.
	 */
	@Override
	protected ArrayList<TileRef> fetchTiles(ArrayList<TileRef> tiles, Proxy proxy) throws TileLoadException {
		ArrayList<TileRef> toReturn = null;

		if (tiles != null && tiles.size() != 0 && this.manager != null && this.manager.overlays != null && this.manager.overlays.layers != null) {
			int layerCount = this.manager.overlays.layers.size();

			// Check that these tiles are for a valid layer.
			int layerIndex = tiles.get( 0 ).layerIndex;

			if (layerIndex >= layerCount) {
				return null;
			}

			// Edits the list in place, so each later tiles.get(0) sees only the survivors.
			this.removeCached( tiles );

			if (tiles.size() == 0) {
				return null;
			}

			if ( this.manager.overlays.layers.size() == 0 ) {
				return null;
			}

			// Check that the layer has tile URLs.
			layerIndex = tiles.get( 0 ).layerIndex;

			if (this.manager.overlays.layers.get( layerIndex ).urlProvider == null) {
				toReturn = null;
			} else {
				TileLoadTask task = new TileLoadTask(tiles, proxy, this.manager.session.getKey(), this.manager.session.getToken());

				// set layer info
				task.setLayer(this.manager.overlays.layers.get(tiles.get(0).layerIndex));

				toReturn = (ArrayList<TileRef>) task.execute();

				task.setLayer(null);
			}

			// Runs whenever tiles survived pruning, even when the layer had no URL provider, so
			// these tiles are not queued again.
			this.markCached(tiles);

			if (this.manager != null && this.manager.overlays != null) {
				this.manager.overlays.update();
			}
		}

		return toReturn;
	}

	/**
	 * Removes tiles that the loaded-tile set does not accept.
	 * 
	 * @param tiles List of tiles.
	 */
	public void removeCached( List<TileRef> tiles ) {
		// Walks by index and steps back after each removal, so the element that slides into the
		// slot is still checked.
		if (tiles != null) {
			int kk = 0;

			kk = tiles.size();

			if (kk != 0) {
				for (int i = 0; i < kk; ++i) {
					if (!this.loadedTiles.accepts(tiles.get(i))) {
						tiles.remove(i);

						i--;

						kk--;
					}
				}
			}
		}
	}

	/**
	 * Marks tiles in the loaded-tile set.
	 * 
	 * @param tileRefList List of tiles.
	 */
	private void markCached(ArrayList<TileRef> tileRefList) {
		if (tileRefList != null && this.loadedTiles != null) {
			int count = tileRefList.size();

			if (count != 0) {
				for ( int i = 0; i < count; i++ ) {
					this.loadedTiles.mark(tileRefList.get(i));
				}
			}
		}
	}

	private void enqueue( ArrayList<TileRef> tiles, boolean evict ) {
		// evict true makes the queue drop its old contents before adding.
		if (!(this.queue == null || tiles == null || tiles.size() == 0))
		{
			// Add to the queue.
			queue.addItems( tiles, evict );
		}
	}


	@Override
	public void onStop() {

	}

	@Override
	public void reload() {
		this.refresh( false, false );
	}

	private boolean hasVisibleLayers() {
		boolean bVisibleLayers = false;

		// Only fetch tiles if there are overlays.
		if (this.manager == null || this.manager.overlays == null) {
			bVisibleLayers = false;
		} else if (this.manager.overlays.layers == null) {
			bVisibleLayers = false;
		} else {
			int iCount = this.manager.overlays.layers.size();

			if (iCount > 0) {
				for (int i = 0; i < iCount; i++)
				{
					Layer oLayer = this.manager.overlays.layers.get( i );

					if (oLayer != null) {
						if ( oLayer.visible ) {
							bVisibleLayers = true;
							break;
						}
					}
				}
			}
		}

		return bVisibleLayers;
	}

	/**
	 * Rebuilds layer.tiles and returns the subset to queue, or null for a hidden layer, a zoom
	 * outside minZoom..maxZoom or no tiles. The list is cleared before the zoom check, so a layer
	 * outside its zoom range ends up with no tiles.
	 */
	private ArrayList<TileRef> filterTiles(ArrayList<TileRef> tiles, Layer layer, int mapZoom, boolean refreshing ) {
		ArrayList<TileRef> filtered = null;

		if (!(tiles == null || layer == null || layer.visible == false || layer.tiles == null))
		{
			layer.tiles.clear();

			if ( mapZoom > layer.maxZoom || mapZoom < layer.minZoom )
			{
				return null;
			}

			if (tiles.size() <= 0)
			{
				return null;
			}

			filtered = new ArrayList<TileRef>();

			int icount = tiles.size();

			for (int i = 0; i < icount; i++)
			{
				TileRef tile = tiles.get( i );

				if (tile != null)
				{
					// A non-negative index means the bitmap is already in memory under the
					// "x-y-zoom" tag; -1 marks it as missing.
					int cacheIndex = layer.bitmapCache.indexOf(tile.tileX + "-" + tile.tileY + "-" + tile.zoom );

					// Copy tile reference and initialize index in cache.
					TileRef cacheTile = new TileRef( tile.tileX, tile.tileY, tile.zoom, layer.index );

					cacheTile.cacheIndex = cacheIndex;
					cacheTile.point = tile.point;

					// Every visible tile is listed on the layer, loaded or not, so a later cache
					// hit can set its index.
					layer.tiles.add( cacheTile );

					// Queue only missing tiles that are not in the loaded-tile set.
					if ( this.isMissing( cacheTile ) && !refreshing && !this.loadedTiles.contains( cacheTile ) ) {
						if ( !layer.cacheEnabled ) {
							// Status -1 lets a non-urgent TileQueue drain take the tile;
							// cache-enabled layers keep status 0 for urgent drains.
							cacheTile.status = -1;
						}

						filtered.add( cacheTile );
					}

				}
			} // end of for (icount)
		}

		return filtered;
	}

	@Override
	public void refresh( boolean forced, boolean refreshing ) {

		// Only fetch tiles if some layer is visible.
		if ( !this.hasVisibleLayers() ) {
			return;
		}
		// -------------------------------------------------------------
		// Fetch tiles. 获取瓦片
		// -------------------------------------------------------------
		// Get the viewports angle of inclination, in radians.
		double angle = this.manager.controller.getMapView().getMapAngle() * Math.PI / 180.0;

		// Size of the rotated viewport.
		int width = (int) (this.manager.controller.getWidth() * Math.abs( Math.cos( angle ) ) + this.manager.controller.getHeight() * Math.abs( Math.sin( angle ) ));
		// Together with the width above, this gives the axis-aligned box around the rotated view:
		// an 800 by 480 view at 90 degrees gives 480 by 800, and at 0 degrees it stays 800 by 480.
		int height = (int) (this.manager.controller.getWidth() * Math.abs( Math.sin( angle ) ) + this.manager.controller.getHeight() * Math.abs( Math.cos( angle ) ));

		// 获取瓦片
		ArrayList<TileRef> tiles = this.manager.mapState.getVisibleTiles( this.manager.mapState.center, this.manager.mapState.zoom, width, height );


		if( null == tiles || tiles.size() <= 0 ) {
			return;
		}

		// 获取图层数据
		int layerCount = this.manager.overlays.layers.size();

		// The first non-null list replaces the queue's contents and later lists append. If that
		// first list is empty, nothing is evicted, yet the flag is still spent.
		boolean first = true;

		// loop through the relevant layers.
		for (int i = 0; i < layerCount; i++) {
			// 获取地图缩放级别
			ArrayList<TileRef> filtered = this.filterTiles( tiles, this.manager.overlays.layers.get( i ), this.manager.controller.getZoomLevel(), refreshing );

			if( null != filtered )
			{
				this.enqueue( filtered, first );

				if( first )
				{
					first = false;
				}

				filtered.clear();
			}
		}

		tiles.clear();

		this.manager.controller.getMapView().invalidate();

	} // end of refresh() function.

	private boolean isMissing(TileRef tile) {
		boolean missing = false;

		if (tile == null) {
			missing = true;
		} else if (tile.cacheIndex < 0) {
			missing = true;
		}

		return missing;
	}


	@Override
	protected int getBatchSize() {
		return 1;
	}

	@Override
	protected int getQueueSize() {
		return 4;
	}


	/**
	 * Tiles found in a layer's disk cache are removed from the input list, and their equal layer
	 * entry gets the read index. Misses are returned as copies with status -1, and null comes back
	 * when nothing needs fetching. Tiles of layers without caching stay in the input list and are
	 * not returned.
	 */
	@Override
	protected ArrayList<TileRef> loadTiles( ArrayList<TileRef> tiles ) 
	{
		ArrayList<TileRef> fetchList = null;

		if (tiles == null || tiles.size() == 0) 
		{
			fetchList = null;
		} 
		else 
		{
			int total = tiles.size();

			fetchList = null;

			for (int i = 0; i < total; i++)
			{
				TileRef tileRef = tiles.get(i);
				TileRef clone = null;

				if (tileRef != null)
				{
					// Verify that we have a valid layer.
					if (this.manager == null || this.manager.overlays == null || this.manager.overlays.layers == null) {
						return null;
					}

					// 获取图层数据
					int layers = this.manager.overlays.layers.size();

					if (tileRef.layerIndex >= layers) {
						continue;
					}

					// Make sure this is a cached layer.
					if ( this.manager.overlays.layers.get( tileRef.layerIndex ).cacheEnabled ) {
						int cacheIndex = this.manager.overlays.layers.get( tileRef.layerIndex ).diskCache.read( tileRef );

						if ( cacheIndex >= 0 ) {
							
							// Removal shifts later tiles down, so i and total step back to keep
							// the loop on the next element.
							tiles.remove( i );

							i--;
							total--;

							LayerList<TileRef> loadedList = this.manager.overlays.layers.get( tileRef.layerIndex ).tiles;

							if ( loadedList != null ) {
								int loadedCount = loadedList.size();

								// Ensure that the tile is tagged as loaded.
								for ( int j = 0; j < loadedCount; j++ ) {

									TileRef tile = loadedList.get( j );

									if ( tile != null ) {
										// Matches by coordinates, zoom and layer only, since
										// equals ignores status and cache index.
										if ( tile.equals( tileRef ) ) {
											tile.cacheIndex = cacheIndex;

											this.manager.overlays.update();
											break;
										}
									}
								}

							} // end of if.

						} else {
							if (fetchList == null)
							{
								fetchList = new ArrayList<TileRef>();
							}

							clone = new TileRef(tileRef);
							clone.status = -1;

							fetchList.add(clone);
						}
					}
				}
			}
		}

		return fetchList;
	} // end of loadTiles() function.
}
