package activity

import android.app.Activity

/** An action for an activity (task 12). */
class ActivityTask(@JvmField val activity: Activity, @JvmField val action: Runnable) {
    companion object {
        /**
         * Posts the action to the activity's UI thread; it runs at once when the caller is already
         * on that thread.
         */
        @JvmStatic
        fun execute(task: ActivityTask) = task.activity.runOnUiThread(task.action)
    }
}
