package com.ixmevel.asicsstudio.network;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * One record exchanged in a sync: its id, a synced flag, the last update time and the raw data
 * map.
 */
public interface SyncItem {
    UUID getId();

    boolean isSynced();

    Date getUpdatedAt();

    Map<String, Object> getData();
}
