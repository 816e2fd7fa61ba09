package media

import bandwidth.NetworkTypeListener
import java.lang.ref.WeakReference

/** A weakly held network type listener and its observer. */
class NetworkListenerRef(@JvmField val reference: WeakReference<NetworkTypeListener>, @JvmField val observer: Observer) {
    /** Gives the network type: 0 unknown, 1 offline, 8 other. */
    fun interface Observer {
        /**
         * Read on each dispatch, so a changed value is seen by the next one.
         */
        fun getNetworkType(): Int
    }
}
