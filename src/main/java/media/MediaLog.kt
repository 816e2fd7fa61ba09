package media

import android.util.Log

/** Logs the media code's errors. */
object MediaLog {
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        // A null throwable logs only the message.
        Log.e(tag, message, throwable)
    }
}
