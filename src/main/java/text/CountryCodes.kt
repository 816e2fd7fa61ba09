/*
 * Upper-cases with the US locale so the result doesn't depend on the device locale; null stays
 * null.
 */
package text

import java.util.Locale

/** Normalizes country codes. */
object CountryCodes {
    @JvmStatic
    fun normalize(code: String?): String? = code?.uppercase(Locale.US)
}
