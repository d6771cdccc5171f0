package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only the members the app calls. */
public final class CacheUtil {
    private CacheUtil() {
    }

    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    /**
     * The stand-in has no disk cache: nothing is read ahead, so a cancelled request returns at once and any other
     * one fails with an IOException.
     */
    public static void cache(DataSpec dataSpec, Cache cache, CacheDataSource dataSource, byte[] buffer,
                             Object priorityTaskManager, int priority, ProgressListener progressListener,
                             AtomicBoolean isCanceled, boolean enableEOFException) throws IOException, InterruptedException {
        if (isCanceled != null && isCanceled.get()) {
            return;
        }
        throw new IOException("No media cache in this stand-in: " + dataSpec.uri);
    }
}
