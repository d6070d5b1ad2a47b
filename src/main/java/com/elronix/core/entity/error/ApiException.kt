/*
 * Exception carrying an optional code, type and trace id beside its message.
 */
package com.elronix.core.entity.error

data class ApiException(val code: Int? = null, override val message: String? = null, val type: String? = null, val traceId:String? = null) : Exception(message)
