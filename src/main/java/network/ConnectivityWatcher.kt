package network

import connectivity.NetworkStatus

/** Reports a monitor's status to a sink (task 24). */
class ConnectivityWatcher(@JvmField val monitor: NetworkStatus, @JvmField val sink: Sink) {
    /** Hears the list of network kinds. */
    fun interface Sink {
        /**
         * Receives a fresh status on each dispatch code 24, for example ["none"] after the network
         * is lost.
         */
        fun success(status: List<String>)
    }
}
