package com.google.android.exoplayer2.upstream;

/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only the members the app calls. */
public interface Allocator {
}
