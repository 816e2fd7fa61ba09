package media

import android.os.Build

/** Facts about the device. */
object MediaUtil {
    @JvmField
    val info = "${Build.MANUFACTURER}, ${Build.MODEL}, ${Build.VERSION.SDK_INT}"
}
