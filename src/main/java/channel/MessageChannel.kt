package channel

import messaging.MessageCodec
import queue.TaskQueue

/** A named channel to the other side. */
class MessageChannel(
    private val messenger: Messenger,
    private val name: String,
    private val codec: MessageCodec,
    private val taskQueue: TaskQueue?,
) {
    /** Carries bytes to the other side; calls back with the answer, or null. */
    fun interface Messenger {
        fun send(channel: String, message: ByteArray, callback: (ByteArray?) -> Unit)
    }

    /** Takes the decoded answer to a message. */
    fun interface Reply {
        fun reply(answer: Any?)
    }

    fun send(message: Any?, reply: Reply?) {
        // A null reply drops the answer. A null answer decodes to null, so Reply sees null when
        // nothing came back.
        messenger.send(name, codec.encode(message)) { answer -> reply?.reply(codec.decode(answer)) }
    }
}
