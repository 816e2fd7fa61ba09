package posting

import android.app.Application
import compat.RecreateCallbacks

/** A posted task that chooses its work by code. */
class PostedTask(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val code: Int) : Runnable {
    override fun run() {
        when (code) {
            // Code 3 hands the callbacks their token; code 4 detaches them from the application.
            3 -> (target as RecreateCallbacks).token = argument
            4 -> (target as Application).unregisterActivityLifecycleCallbacks(argument as RecreateCallbacks)
        }
    }
}
