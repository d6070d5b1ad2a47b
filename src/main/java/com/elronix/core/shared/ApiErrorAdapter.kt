/*
 * Maps a throwable to an ApiError through ErrorParser. Code 500 gives a ReportEntity with the
 * throwable message and trace id; any other code gives an InfoEntity titled with the
 * connection-problem string.
 */
package com.elronix.core.shared

import com.elronix.R
import com.elronix.core.Elronix
import com.elronix.core.data.rest.ErrorParser

internal class ApiErrorAdapter {
    companion object {
        fun parseError(throwable: Throwable?): ApiError {
            val error = ErrorParser.parseError(throwable)

            val title = if(error.code == 500) "Technical error" else Elronix.requiredContext.getString(R.string.connection_problem)

            return if (error.code == 500) ApiError.ReportEntity(throwable?.message, traceId = error.traceId) else ApiError.InfoEntity(title, error.message)
        }
    }
}
