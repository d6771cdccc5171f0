package com.ixmevel.asicsstudio.network;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * One record exchanged in a sync: its id, a synced flag, the last update time and the raw data
 * map.
 */
public abstract interface SyncItem {
    public abstract UUID getId();

    public abstract boolean isSynced();

    public abstract Date getUpdatedAt();

    public abstract Map<String, Object> getData();
}
