package com.google.android.exoplayer2.extractor;

/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only the members the app calls. */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
    private int mp3Flags;

    /** 1 = constant-bitrate seeking; this stand-in leaves decoding to android.media.MediaPlayer and only keeps the flags. */
    public synchronized DefaultExtractorsFactory setMp3ExtractorFlags(int flags) {
        this.mp3Flags = flags;
        return this;
    }
}
