// Stand-in for androidx.lifecycle's ProcessLifecycleOwner, whose real fields are private.
package androidx.lifecycle

/** Counts started and resumed activities and notes whether pause and stop were sent. */
class ProcessLifecycleOwner {
    /** Keeps the last event. */
    class Registry {
        @JvmField
        var last: Lifecycle.Event? = null

        /**
         * In this stub this only stores the event, unlike LifecycleRegistry, which also notifies
         * observers.
         */
        fun handleLifecycleEvent(event: Lifecycle.Event) {
            last = event
        }
    }

    @JvmField var startedCounter = 0
    @JvmField var resumedCounter = 0
    @JvmField var pauseSent = false
    @JvmField var stopSent = false
    @JvmField val registry = Registry()
}
