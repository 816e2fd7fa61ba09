// Replacement for Tika's ExternalParser, whose served jar lacks a(InputStream).
package org.apache.tika.parser.external

import java.io.InputStream
import java.io.OutputStream

/** Drains a program's output to its end and closes it, so the program never blocks on a full pipe. */
class ExternalParser {
    companion object {
        @JvmStatic
        fun a(stream: InputStream) {
            stream.use { it.copyTo(OutputStream.nullOutputStream()) }
        }
    }
}
