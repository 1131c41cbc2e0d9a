/*
 * Receives the upload result for one batch and resets the dispatcher's uploading flag whatever the
 * code. On a nonzero code it first moves the batch into failedEvents and schedules message 10 to
 * save them. The batch list is the dispatcher's flushingEvents, so clearing it empties that field.
 */
package app.analytics.channel;

import android.os.Message;

import java.util.List;

final class FlushCallback implements EventDispatcher.FlushListener {
    final EventDispatcher dispatcher;
    final List events;

    FlushCallback(EventDispatcher eventDispatcher, List list) {
        this.dispatcher = eventDispatcher;
        this.events = list;
    }

    @Override
    public final void onFlushResult(int resultCode) {
        if (resultCode == 0) {
            this.events.clear();
            this.dispatcher.uploading.set(false);
            return;
        }
        this.dispatcher.failedEvents.addAll(this.events);
        this.events.clear();
        this.dispatcher.uploading.set(false);
        EventDispatcher eventDispatcher = this.dispatcher;
        Message obtainMessage = eventDispatcher.handler.obtainMessage();
        obtainMessage.what = 10;
        // Removing first collapses repeated failures into one save, 200 ms after the last failure.
        eventDispatcher.handler.removeMessages(10);
        eventDispatcher.handler.sendMessageDelayed(obtainMessage, 200);
    }
}
