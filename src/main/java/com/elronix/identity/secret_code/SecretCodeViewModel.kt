package com.elronix.identity.secret_code

/**
 * Page size of 100 used when requesting assets.
 */
private const val ASSETS_PAGE_SIZE = 100
