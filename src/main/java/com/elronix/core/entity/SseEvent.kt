package com.elronix.core.entity

/**
 * One event of the server's event stream; eventId is the stream's id of the event.
 */
sealed class SseEvent(open val eventId: String?) {
    class Session(val session: CommerceSession, override val eventId: String?) : SseEvent(eventId)
    /**
     * type is empty when the event names none.
     */
    class Other(val type: String, val data: String, override val eventId: String?) : SseEvent(eventId)
}
