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
 * itemsA: the brands in the order the user saved; itemsB: brands the server lists that the saved
 * order does not hold yet, shown after them.
 */
internal class BrandsViewModel(
    private val interactor: ISpendInteractor = Elronix.spendInteractor
) : ViewModel() {
    /** Id of a merchant that the add screen returned, null when none. */
    val addMerchantId = MutableStateFlow<String?>(null)
    val itemsA = mutableStateListOf<BrandListItem>()
    val itemsB = mutableStateListOf<BrandListItem>()

    init {
        viewModelScope.launch {
            val saved = runCatching { interactor.getLocalBrands() }.getOrDefault(emptyList())
            val fresh = runCatching { interactor.getBrands() }.getOrDefault(saved)
            // fresh comes in the saved order, new brands last
            val ids = saved.map { it.id }
            itemsA.addAll(fresh.filter { it.id in ids }.map(::BrandListItem))
            itemsB.addAll(fresh.filter { it.id !in ids }.map(::BrandListItem))
        }
    }

    /** Moves the row at from to to in the whole list (itemsA + itemsB), which becomes the saved order. */
    fun move(from: Int, to: Int) {
        val items = (itemsA + itemsB).toMutableList()
        items.forEach { it.slideState = SlideState.NONE }
        if (from == to || from !in items.indices || to !in items.indices) return
        items.add(to, items.removeAt(from))
        itemsA.clear()
        itemsA.addAll(items)
        itemsB.clear()
        viewModelScope.launch { runCatching { interactor.saveBrands(items.map { it.brand }) } }
    }
}
