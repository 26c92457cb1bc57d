/*
 * Adapts UnitDetailsPresenter.applyPreviewItem to an RxJava Function so that loadPreview can map
 * each PreviewItem through it. The eight constructor values are shared, mutable accumulators.
 * Every apply call adds to the same counters and routes list, and the presenter reads them after
 * the stream completes. One instance therefore belongs to a single preview pass.
 */
package com.dalvanix.unitDetails;

import io.reactivex.functions.Function;

import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.PreviewItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class PreviewItemMapper
        implements Function<Object, Object> {
    public final UnitDetailsPresenter presenter;

    /**
     * Running distance in kilometres, held as a boxed Double inside an AtomicReference because the
     * JDK has no atomic double type.
     */
    public final AtomicReference<Double> distance;

    public final AtomicLong driveDuration;

    public final AtomicInteger driveCount;

    public final ArrayList<BaseRoute> routes;

    public final AtomicLong stopDuration;

    public final AtomicInteger stopCount;

    public final AtomicInteger eventCount;

    public PreviewItemMapper(
            UnitDetailsPresenter presenter,
            AtomicReference<Double> distance,
            AtomicLong driveDuration,
            AtomicInteger driveCount,
            ArrayList<BaseRoute> routes,
            AtomicLong stopDuration,
            AtomicInteger stopCount,
            AtomicInteger eventCount) {

        this.presenter = presenter;

        this.distance = distance;

        this.driveDuration = driveDuration;

        this.driveCount = driveCount;

        this.routes = routes;

        this.stopDuration = stopDuration;

        this.stopCount = stopCount;

        this.eventCount = eventCount;
    }

    @Override
    public final Object apply(Object object) {
        return UnitDetailsPresenter.applyPreviewItem(
                this.presenter,
                this.distance,
                this.driveDuration,
                this.driveCount,
                this.routes,
                this.stopDuration,
                this.stopCount,
                this.eventCount,
                (PreviewItem) object
        );

    }
}
