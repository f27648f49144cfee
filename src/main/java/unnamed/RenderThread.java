/*
 * A background loop takes queued TileLoaders one at a time, in arrival order. If the view still
 * has the loader's key, it loads the tile into the view's tile engine and posts a redraw, then
 * pauses 50 ms before the next round. The queue is shared with callers of enqueue and isQueued,
 * and every access holds its lock.
 */
package unnamed;

import java.util.ArrayList;

class RenderThread extends Thread {
    MapView2 mapView;
    volatile boolean running = true;
    ArrayList<TileLoader> queue = new ArrayList<TileLoader>();
    Thread worker;
    public RenderThread(MapView2 view) {
        mapView = view;
    }
    /**
     * Clearing running ends the loop after the current step; the interrupt cuts a pending sleep
     * short.
     */
    public void stopThread() {
        running = false;
        if (worker != null) worker.interrupt();
    }
    @Override
    public void run() {
        while(running) {
            worker = currentThread();
            TileLoader loader = null;
            synchronized (queue) {
                if (queue.size() > 0) loader = queue.remove(0);
            }
            if (loader != null) {
                if (mapView.hasTile(loader.key)) {
                    loader.loadTile(mapView.tileEngine);
                    mapView.postInvalidate();
                } else continue;
            }
            try { sleep(50L); } catch (Exception e) { currentThread().interrupt(); }
        }
    }
    public void enqueue(TileLoader tileLoader) {
        synchronized (queue) {
            queue.add(tileLoader);
        }
    }
    /**
     * Linear scan under the queue lock; false for an empty queue.
     */
    public boolean isQueued(String key) {
        boolean result = false;
        try {
            synchronized (queue) {
                for (int i = 0; i < queue.size(); i++) {
                    if (queue.get(i).key.equals(key)) return true;
                }
            }
        } catch (Exception e) {}
        return result;
    }
}
