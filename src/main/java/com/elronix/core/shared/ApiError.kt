/*
 * Models user-facing errors as a sealed hierarchy of two kinds: InfoEntity holds a caller-given
 * title and message, while ReportEntity builds its title and text from string resources.
 * ReportEntity can also open an email draft. sendEmailReport builds the email body from a resource
 * preamble, the trace id, app and device details and the raw data, then passes a mailto intent to
 * a chooser.
 */
package com.elronix.core.shared

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.elronix.BuildConfig
import com.elronix.R
import com.elronix.core.Elronix

sealed class ApiError(open val traceId: String? = null, open val message: String? = null) {
    class InfoEntity(val title: String? = null, override val message: String? = null, override val traceId: String? = null) : ApiError(traceId, message)

    class ReportEntity(val data: String? = null, override val message: String? = null, override val traceId: String? = null) : ApiError(traceId, message) {
        /**
         * Resolved from Elronix.requiredContext on every read rather than stored.
         */
        val title: String get() = Elronix.requiredContext.resources.getString(R.string.something_went_wrong)
        /**
         * A null or blank message falls back to the generic apology string; for example, a message
         * of "  " yields the resource text.
         */
        val text: String
            get() = if (!message.isNullOrBlank())
                message.toString() else
                Elronix.requiredContext.resources.getString(R.string.we_are_sorry_we_encountered_a_problem)

        fun sendEmailReport(activity: Activity) {

            val sb = StringBuilder()
            sb.append(activity.getString(R.string.report_email_message_body))

            // A null trace id is replaced by the client_error string, so this line is never left
            // empty.
            sb.append("\n\u2022 Trace id: ${traceId ?: activity.getString(R.string.client_error)}")

            // All diagnostic appends come after the lookups that can throw. A failure therefore
            // drops the app and device lines together, and the email is still built.
            try {
                val pInfo = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    @Suppress("DEPRECATION")
                    activity.application.packageManager.getPackageInfo(activity.application.packageName, 0)
                } else {
                    activity.application.packageManager.getPackageInfo(activity.application.packageName, PackageManager.PackageInfoFlags.of(0))
                }

                val applicationName = pInfo.applicationInfo!!.loadLabel(activity.packageManager)
                // versionCode is read below API 28, and longVersionCode from API 28 on.
                val applicationCode = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) pInfo.versionCode else pInfo.longVersionCode
                val applicationVersion = pInfo.versionName

                val deviceModel = Build.MODEL
                val deviceMaker = Build.MANUFACTURER

                sb.append("\n\u2022 Application: $applicationName code: $applicationCode version name: $applicationVersion")
                sb.append("\n\u2022 Device: $deviceMaker $deviceModel Android: ${Build.VERSION.RELEASE} API: ${Build.VERSION.SDK_INT}")
                sb.append("\n\u2022 Elronix SDK: ${BuildConfig.SPEND_SDK_VERSION} ${BuildConfig.RELEASE_DATE}")
                sb.append("\n\n")

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // The raw data, such as a throwable message, goes after the diagnostics block.
            if (data != null) {
                sb.append(data)
            }

            // The subject and body are URI-encoded so that newlines and bullets survive inside the
            // mailto query.
            val sendTo = Uri.parse("mailto:${activity.getString(R.string.elronix_report_email)}?subject=${Uri.encode(activity.getString(R.string.report_an_issue))}&body=${Uri.encode(sb.toString())}")

            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = sendTo
            // If no activity can be started, the exception is only logged and the method returns.
            try {
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)))
            } catch (ex: ActivityNotFoundException) {
                Log.e(ReportEntity::class.java.simpleName, ex.message, ex)
            }
        }
    }
}
