package media

import android.os.Handler

/** Posts runnables to a handler. */
class HandlerWrapper(@JvmField val handler: Handler) {
    /**
     * False when the looper is quitting and the runnable was not queued.
     */
    fun post(runnable: Runnable): Boolean = handler.post(runnable)
}
