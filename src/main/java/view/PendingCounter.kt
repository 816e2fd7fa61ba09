package view

/** Counts pending operations. */
class PendingCounter(@JvmField var pending: Int)
