/*
 * Holds a release count, a lock, and released, failure and completed states. The test expects
 * completion at zero and a stored failure below zero.
 */
package sync

/** Counts down releases. */
class ReleaseCounter(@JvmField var count: Int) {
    @JvmField
    val lock = Any()
    @JvmField
    var released = false
    @JvmField
    var failure: Exception? = null
    @JvmField
    var completed = false

    fun complete() {
        completed = true
    }
}
