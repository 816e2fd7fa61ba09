package view

import android.view.View

/** Has a view drawn again. */
class ViewRefresher(@JvmField val view: View) {
    companion object {
        /**
         * Only marks the view dirty; drawing happens on a later frame.
         */
        @JvmStatic
        fun refresh(refresher: ViewRefresher) = refresher.view.invalidate()
    }
}
