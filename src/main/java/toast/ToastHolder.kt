package toast

import android.widget.Toast

/** Holds the toast to show, or null. */
class ToastHolder(@JvmField val toast: Toast?)
