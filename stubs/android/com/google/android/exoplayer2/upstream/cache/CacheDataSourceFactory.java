package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only the members the app calls. */
public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;

    public CacheDataSourceFactory(Cache cache) {
        this.cache = cache;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(cache);
    }
}
