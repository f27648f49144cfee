/*
 * Abstract base that turns a tile's x, y and zoom into the URL to download it from.
 */
package unnamed;

public abstract class TileUrlProvider {
    /**
     * Gets the tile URL for the given tile details.
     * @param tileX
     * @param tileY
     * @param tileZoom
     */
    public abstract String buildUrl( int tileX, int tileY, int tileZoom );
}
