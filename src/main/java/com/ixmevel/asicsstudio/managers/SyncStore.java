package com.ixmevel.asicsstudio.managers;

import java.util.Date;
import java.util.List;

/**
 * Dates, first-launch and sync flags, and the id list that GoalSyncManager sends to the server.
 */
public interface SyncStore {
    Date getDate(String key);

    void setDate(String key, Date value);

    Date getFirstLaunchDate();

    void setFirstLaunchDate(Date value);

    boolean isFirstLaunch();

    Date getUpdateDate();

    void setUpdateDate(Date value);

    Date getLastSyncDate();

    void setLastSyncDate(Date value);

    boolean isSyncInReview();

    List<Integer> getIds();

    void setIds(List<Integer> ids);
}
