package player

/** A message for a target. */
class TargetMessage(@JvmField val target: Target, @JvmField val type: Int, @JvmField val payload: Any?) {
    /** Handles a message's type and payload. */
    fun interface Target {
        @Throws(PlayerException::class)
        fun handleMessage(type: Int, payload: Any?)
    }

    @JvmField
    var processed = false
    @JvmField
    var delivered = false

    /**
     * Synchronized because notifyAll needs the monitor. Waiters wake only once processed is true.
     */
    @Synchronized
    fun markProcessed(delivered: Boolean) {
        this.delivered = delivered
        processed = true
        (this as Object).notifyAll()
    }
}
