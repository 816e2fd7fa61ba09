package monitor

/** Counts playback time (task 20). */
class PlaybackMonitor(@JvmField val owner: Owner) {
    /** Owns the monitored state. */
    class Owner(@JvmField val state: MonitorState)

    /**
     * Reset to zero at 300,000 ms; 299,999 leaves both it and the flag unchanged.
     */
    @JvmField
    var elapsedMs = 0L
}
