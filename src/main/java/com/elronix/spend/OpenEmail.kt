package com.elronix.spend

import android.content.Context
import android.content.Intent

/** Opens the user's mail app, where the account deletion is confirmed. */
internal fun openEmail(context: Context) {
    // FLAG_ACTIVITY_NEW_TASK is needed when context is not an activity. The selector opens the
    // mail app itself, not a compose screen.
    val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // No mail app installed: nothing to open
    runCatching { context.startActivity(intent) }
}
