package com.elronix.spend.main.assets

// Passes an error raised while compiling the account assets to the error handler
internal fun AssetsViewModel.reportCompileAccountsError(e: Exception) =
    errorHandler.setError(e)
