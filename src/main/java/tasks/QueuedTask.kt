package tasks

/** A task in a task queue. */
class QueuedTask(@JvmField val runnable: Runnable)
