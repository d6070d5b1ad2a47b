package com.elronix.spend.merchants

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.shared.Brand
import com.elronix.spend.domain.ISpendInteractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal enum class SlideState { NONE, UP, DOWN }

/** One row of the merchants list; slideState moves it aside while another row is dragged over it. */
internal class BrandListItem(val brand: Brand) {
    var slideState by mutableStateOf(SlideState.NONE)
}

/**
 * savedItems: the brands in the order the user saved; newItems: brands the server lists that the saved
 * order does not hold yet, shown after them.
 */
internal class BrandsViewModel(
    private val interactor: ISpendInteractor = Elronix.spendInteractor
) : ViewModel() {
    /** Id of a merchant that the add screen returned, null when none. */
    val addMerchantId = MutableStateFlow<String?>(null)
    val savedItems = mutableStateListOf<BrandListItem>()
    val newItems = mutableStateListOf<BrandListItem>()

    init {
        viewModelScope.launch {
            // A failing local read counts as no saved order, so every brand the server returns
            // lands in newItems.
            val saved = runCatching { interactor.getLocalBrands() }.getOrDefault(emptyList())
            // If the server call fails, the saved list is used instead, so all saved brands show
            // and newItems stays empty.
            val fresh = runCatching { interactor.getBrands() }.getOrDefault(saved)
            // fresh comes in the saved order, new brands last
            val ids = saved.map { it.id }
            // Rows keep the order of fresh, not of saved. A saved brand that fresh no longer lists
            // is dropped.
            savedItems.addAll(fresh.filter { it.id in ids }.map(::BrandListItem))
            newItems.addAll(fresh.filter { it.id !in ids }.map(::BrandListItem))
        }
    }

    /** Moves the row at from to to in the whole list (savedItems + newItems), which becomes the saved order. */
    fun move(from: Int, to: Int) {
        val items = (savedItems + newItems).toMutableList()
        // Slide states are reset even when the move is refused below, so no row stays shifted
        // after a drag.
        items.forEach { it.slideState = SlideState.NONE }
        if (from == to || from !in items.indices || to !in items.indices) return
        // Example: rows A, B, C with move(0, 2) give B, C, A.
        items.add(to, items.removeAt(from))
        savedItems.clear()
        savedItems.addAll(items)
        // After any move, every brand counts as saved.
        newItems.clear()
        // A failed save is ignored. The screen keeps the new order either way.
        viewModelScope.launch { runCatching { interactor.saveBrands(items.map { it.brand }) } }
    }
}
