/*
 * Resolves by reflection, when the object is first used, the Activity fields and ActivityThread
 * methods needed to stop and relaunch an activity.
 */
package compat

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.IBinder
import java.lang.reflect.Field
import java.lang.reflect.Method

/** What recreating an activity below API 28 uses. */
object RecreateHelper {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val tokenField: Field = field("mToken")
    @JvmField
    val activityThreadField: Field = field("mMainThread")
    /**
     * Null when the class can't be loaded. In that case method returns null for every lookup, so
     * callers must null-check each method field.
     */
    private val activityThread: Class<*>? = try {
        Class.forName("android.app.ActivityThread")
    } catch (e: Throwable) {
        null
    }
    @JvmField
    val stopMethod = method("performStopActivity", IBinder::class.java, Boolean::class.java, String::class.java)
    @JvmField
    val stopMethodLegacy = method("performStopActivity", IBinder::class.java, Boolean::class.java)
    /**
     * Looked up only on API 26 and 27 (O through O_MR1); on other versions it is null.
     */
    @JvmField
    val relaunchMethod = if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) method(
        "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.java,
        Boolean::class.java, Configuration::class.java, Configuration::class.java, Boolean::class.java, Boolean::class.java
    ) else null

    /**
     * Unlike method, a missing field throws here, which fails initialization of the whole object.
     */
    private fun field(name: String): Field = Activity::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Makes the found method accessible so a non-public member can be invoked; any lookup failure
     * becomes null.
     */
    private fun method(name: String, vararg types: Class<*>): Method? = try {
        activityThread?.getDeclaredMethod(name, *types)?.apply { isAccessible = true }
    } catch (e: Throwable) {
        null
    }
}
