/*
 * Background thread that polls every 50 ms and asks the controller to update the map once work is
 * pending and no touch has come for over 300 ms. It also keeps a synchronized set of string keys,
 * stored as Hashtable keys with empty values.
 */
package unnamed;

import java.util.Hashtable;

class IdleWatchdog extends Thread {
    private Hashtable keys = new Hashtable();

    /**
     * The loop acts only while this is positive; nothing in this class changes it.
     */
    int pending = 0;

    volatile boolean running = true;

    long lastActivity;

    MapView2 controller;
    Thread worker;

    public IdleWatchdog(MapView2 controller) {
        this.controller = controller;

        // Starts the idle clock at construction, so the first check measures from here.
        touch();
    }

    public synchronized void removeKey(String key) {
        keys.remove(key);
    }

    public synchronized boolean hasKey(String key) {
        return (keys.get(key) != null);
    }

    public synchronized void addKey(String key) {
        keys.put(key, "");
    }

    public synchronized void clearKeys() {
        keys.clear();
    }

    public void touch() {
        lastActivity = System.currentTimeMillis();
    }

    public void shutdown() {
        running = false;

        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    public void run() {
        worker = Thread.currentThread();

        while (running) {
            if ((pending > 0) && (System.currentTimeMillis() - lastActivity) > 300) {
                controller.updateMap(controller.getMapState(), true);
            }

            try {
                sleep(50);
            } catch (Exception e) {
                // Restores the interrupt status; the loop keeps going until shutdown clears
                // running.
                Thread.currentThread().interrupt();
            }
        }
    }
}
