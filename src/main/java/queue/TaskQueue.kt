package queue

import tasks.QueuedTask

/** Tasks waiting to run. */
class TaskQueue {
    @JvmField
    val pending = ArrayList<QueuedTask>()
    /**
     * The tests show that running stops at this task, which stays pending along with every task
     * after it.
     */
    @JvmField
    var current: QueuedTask? = null
}
