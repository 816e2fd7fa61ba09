/*
 * Stamps each event with a time, keeps the latest time per event id in eventTimes, then hands the
 * event to every listener under that id.
 */
package analytics

import android.os.SystemClock
import media.EventListeners

/** Reports a player's events to its listeners. */
class AnalyticsCollector(@JvmField val listeners: EventListeners) {
    @JvmField
    val eventTimes = HashMap<Int, Long>()

    fun currentEventTime(): Long = SystemClock.elapsedRealtime()

    fun sendEvent(eventTime: Long, eventId: Int, event: AnalyticsEvent) {
        // A later event with the same id overwrites the earlier time.
        eventTimes[eventId] = eventTime
        listeners.send(eventId, event)
    }
}
