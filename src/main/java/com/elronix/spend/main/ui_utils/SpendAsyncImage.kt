package com.elronix.spend.main.ui_utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest

/** An image loaded from url by coil, cropped to its bounds, fading in over crossfadeDuration ms. */
@Composable
internal fun SpendAsyncImage(modifier: Modifier = Modifier, url: String?, crossfadeDuration: Int = 0) {
    // A crossfadeDuration of 0, the default, makes the image appear without a fade.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(url).crossfade(crossfadeDuration).build(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
