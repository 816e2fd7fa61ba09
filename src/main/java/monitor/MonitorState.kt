package monitor

/** The state of a playback monitor's owner. */
class MonitorState {
    /**
     * Set by dispatch code 20 once the monitor reaches 300,000 ms.
     */
    @JvmField
    var resetPending = false
}
