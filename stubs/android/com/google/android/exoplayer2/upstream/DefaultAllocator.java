package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only the members the app calls. */
public final class DefaultAllocator implements Allocator {
    private final boolean trimOnReset;
    private final int individualAllocationSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }
}
