/*
 * Serializes messages with Java object streams and reads them back. decode passes null through, so
 * a missing answer decodes to null.
 */
package messaging

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** Turns messages into bytes and back. */
class MessageCodec {
    fun encode(message: Any?): ByteArray {
        val bytes = ByteArrayOutputStream()
        // use closes the object stream, flushing its buffered bytes before toByteArray reads them.
        ObjectOutputStream(bytes).use { it.writeObject(message) }
        return bytes.toByteArray()
    }

    fun decode(bytes: ByteArray?): Any? = bytes?.let { ObjectInputStream(ByteArrayInputStream(it)).use { s -> s.readObject() } }
}
