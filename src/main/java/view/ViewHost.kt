package view

/** Hosts a view whose controller updates it (task 1). */
class ViewHost(@JvmField val controller: Controller) {
    /** Updates the view. */
    fun interface Controller {
        /**
         * Run by dispatch code 1.
         */
        fun update()
    }
}
