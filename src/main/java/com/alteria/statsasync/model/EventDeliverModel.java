/*
 * Pairs an int event code with an untyped payload for EventBus posts; receivers select by type and
 * cast data.
 */
package com.alteria.statsasync.model;

import java.io.Serializable;

public class EventDeliverModel implements Serializable {
    
    public EventDeliverModel(int type, Object data) {
        this.type = type;
        this.data = data;
    }
    
    public int type;
    public Object data;
    
}
