package channel

/** A task in a chain; next is the one after it, or null. */
class ChainedTask(@JvmField val next: ChainedTask?) {
    @JvmField
    var completed = false

    /**
     * Dispatch code 21 on the task before this one marks this one complete.
     */
    fun complete() {
        completed = true
    }
}
