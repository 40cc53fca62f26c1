// Stand-in for ExoPlayer 2.9's ExoPlayerFactory (gone in 2.14.2): builds a SimpleExoPlayer with SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(@Nullable Context context, RenderersFactory renderersFactory,
                                                    @Nullable TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
