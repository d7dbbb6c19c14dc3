/*
 * Replacement for ExtractorMediaSource (com.google.android.exoplayer2.source), which ExoPlayer 2.14.2 (the
 * served version) no longer has: a media source for one file read with the given extractors, handing on to
 * the served ProgressiveMediaSource; load errors go to the optional EventListener on the given handler.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public final class ExtractorMediaSource extends CompositeMediaSource<Void> {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final ProgressiveMediaSource progressive;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                @Nullable Handler eventHandler, @Nullable EventListener eventListener) {
        progressive = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        if (eventHandler != null && eventListener != null) {
            progressive.addEventListener(eventHandler, new MediaSourceEventListener() {
                @Override
                public void onLoadError(int windowIndex, MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                                        MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                    eventListener.onLoadError(error);
                }
            });
        }
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        prepareChildSource(null, progressive);
    }

    @Override
    protected void onChildSourceInfoRefreshed(Void id, MediaSource mediaSource, Timeline timeline) {
        refreshSourceInfo(timeline);
    }

    @Override
    public MediaItem getMediaItem() {
        return progressive.getMediaItem();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return progressive.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        progressive.releasePeriod(mediaPeriod);
    }
}
