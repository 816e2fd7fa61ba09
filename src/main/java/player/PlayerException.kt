package player

/** What a message target throws when it fails. */
class PlayerException(message: String?) : Exception(message)
