/*
 * Holds the messenger for calls to the other side; all such calls share one codec, which
 * codecProvider hands out.
 */
package webview

import channel.MessageChannel
import messaging.MessageCodec
import java.util.function.Supplier

/** The other side's instance manager. */
class InstanceManagerApi(@JvmField val messenger: MessageChannel.Messenger) {
    companion object {
        private val codec = MessageCodec()
        @JvmField
        val codecProvider = Supplier { codec }
    }
}
