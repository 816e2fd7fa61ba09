/*
 * Keeps instances by id, both strongly and weakly, and uses a reference queue to learn which weak
 * ones were collected. A cleanup pass is posted to the main looper 3000 ms after construction.
 */
package webview

import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/** Keeps instances under ids shared with the other side. */
class InstanceManager(@JvmField val finalizationListener: FinalizationListener) {
    /** Holds the api that removals go through. */
    class FinalizationListener(@JvmField val api: InstanceManagerApi)

    @JvmField
    var stopped = false
    @JvmField
    val referenceQueue = ReferenceQueue<Any>()
    /**
     * Maps each weak reference back to its id, so a reference taken off the queue can be resolved
     * to the id to remove.
     */
    @JvmField
    val referenceIds = HashMap<WeakReference<Any>, Long>()
    @JvmField
    val strongInstances = HashMap<Long, Any>()
    @JvmField
    val weakInstances = HashMap<Long, WeakReference<Any>>()
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    val cleanupRunnable = DispatchRunnable(this, 4)
    @JvmField
    val cleanupInterval = 3000L

    /**
     * Per the tests, each pass removes queued ids, tells the other side, and reposts itself unless
     * stopped.
     */
    init {
        handler.postDelayed(cleanupRunnable, cleanupInterval)
    }
}
