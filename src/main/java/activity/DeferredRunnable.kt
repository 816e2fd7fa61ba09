package activity

/** Holds a runnable that is to run once (task 11). */
class DeferredRunnable(@JvmField var runnable: Runnable?)
