package webview

import android.util.Log

/** The callback of one removal. */
class RemovalReply(@JvmField val id: Long) {
    fun onResult(error: String?) {
        // A null error means the removal succeeded, so nothing is logged.
        if (error != null) Log.e("InstanceManager", "Failed to remove strong reference $id: $error")
    }
}
