package media

import analytics.AnalyticsEvent
import java.util.concurrent.CopyOnWriteArrayList

/** The listeners of a player's events. */
class EventListeners {
    /** Hears an event under its flag. */
    fun interface Listener {
        fun onEvent(flag: Int, event: AnalyticsEvent)
    }

    /**
     * Copy-on-write lets listeners be added or cleared during a send without
     * ConcurrentModificationException. That send still reaches the old set.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun add(listener: Listener) {
        listeners.add(listener)
    }

    fun send(flag: Int, event: AnalyticsEvent) {
        for (listener in listeners) listener.onEvent(flag, event)
    }

    fun release() {
        listeners.clear()
    }
}
