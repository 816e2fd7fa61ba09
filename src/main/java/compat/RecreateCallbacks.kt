/*
 * Tracks one activity through lifecycle callbacks, setting started and destroyed only for that
 * instance. Once a token is set and the activity has been destroyed without having been started,
 * the next pause stops it by that token through a reflected thread method. The token is cleared
 * first, so this happens once.
 */
package compat

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Watches a relaunched activity; stops it by token if it is destroyed, then paused unstarted. */
class RecreateCallbacks(activity: Activity) : Application.ActivityLifecycleCallbacks {
    private var activity: Activity? = activity
    /**
     * Read once at construction, so it is still usable after activity is cleared on destroy.
     */
    private val activityThread: Any? = RecreateHelper.activityThreadField[activity]
    private var started = false
    private var destroyed = false
    @JvmField
    var token: Any? = null

    override fun onActivityStarted(a: Activity) {
        if (a === activity) started = true
    }

    override fun onActivityDestroyed(a: Activity) {
        if (a === activity) {
            activity = null
            destroyed = true
        }
    }

    override fun onActivityPaused(a: Activity) {
        val token = token ?: return
        if (!destroyed || started) return
        this.token = null
        try {
            // Prefers the three-argument stop method and falls back to the two-argument one; any
            // reflective failure is swallowed.
            val stop = RecreateHelper.stopMethod
            if (stop != null) stop.invoke(activityThread, token, false, "recreate")
            else RecreateHelper.stopMethodLegacy?.invoke(activityThread, token, false)
        } catch (ignored: Throwable) {
        }
    }

    override fun onActivityCreated(a: Activity, state: Bundle?) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
}
