/*
 * Routes a decoded channel answer by code. For code 8, a non-list answer becomes a not-connected
 * error, and a list of two or more items becomes "first: second". Anything else means success.
 */
package adapters

import channel.MessageChannel
import webview.RemovalReply

/** A channel reply that chooses its work by code. */
class CallbackAdapter(@JvmField val target: Any?, @JvmField val code: Int) : MessageChannel.Reply {
    override fun reply(answer: Any?) {
        when (code) {
            8 -> (target as RemovalReply).onResult(
                if (answer !is List<*>) "channel not connected"
                else if (answer.size > 1) "${answer[0]}: ${answer[1]}"
                else null
            )
        }
    }
}
