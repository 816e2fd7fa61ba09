package worker

/** Runs the work that was scheduled. */
class ScheduledWorker(@JvmField val work: Runnable) {
    /**
     * Runs the work on the calling thread.
     */
    fun execute() = work.run()
}
