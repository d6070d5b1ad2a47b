package com.elronix.spend

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import com.elronix.core.entity.Account
import com.elronix.core.entity.AvailableAsset
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.Promotion
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Session statuses as the server names them. */
internal const val STATUS_OPEN = "open"
/**
 * A session in any of the three following statuses counts as closed (isClosed). Only STATUS_OPEN
 * makes a session valid.
 */
internal const val STATUS_COMPLETED = "completed"
internal const val STATUS_EXPIRED = "expired"
internal const val STATUS_CANCELED = "canceled"

/** An amount typed or sent as text; blank or malformed text is zero. */
fun String?.getAmount(): BigDecimal = this?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

/**
 * US symbols give a comma for grouping and a dot for decimals on any device locale, e.g. 1234.5
 * gives "1,234.50". DecimalFormat rounds half even by default.
 */
private val amountFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))

fun BigDecimal.formatAmount(): String = "$" + amountFormat.format(this)

fun String.formatAmount(): String = getAmount().formatAmount()

/** An amount in the unit of account to whole cents, half up. */
fun BigDecimal.roundToCents(): BigDecimal = setScale(2, RoundingMode.HALF_UP)

/** Value in the asset of an amount in the unit of account, at this rate's precision. */
fun ExchangeRate.calculateValue(amount: String): BigDecimal {
    // A zero, blank or malformed price gives zero here, where divide would throw
    // ArithmeticException.
    val price = price.getAmount()
    if (price.signum() == 0) return BigDecimal.ZERO
    // Example: amount "100", price "50000.00" and precision 8 give 0.00200000.
    return amount.getAmount().divide(price, precision, RoundingMode.HALF_UP)
}

/**
 * The same example as text is "0.002".
 */
fun ExchangeRate.getAssetAmount(amount: String): String = calculateValue(amount).stripTrailingZeros().toPlainString()

fun ExchangeRate.getCurrencySign(): String = "$"

/** A plain number without trailing zeros; zero is empty unless showZero. */
fun BigDecimal.formatCurrencyString(showZero: Boolean = true): String =
    if (signum() == 0 && !showZero) "" else stripTrailingZeros().toPlainString()

/**
 * Truncates rather than rounds: "1.999" at precision 2 gives "1.99", and blank text at precision 8
 * gives "0.00000000".
 */
fun String.getDigitWithPrecision(precision: Int): String =
    getAmount().setScale(precision, RoundingMode.DOWN).toPlainString()

val AvailableAsset.spendableBalance: BigDecimal
    get() = balanceBundle?.available ?: BigDecimal.ZERO

/** A part of the balance is not yet spendable. */
fun AvailableAsset.hasBalanceRestrictions(): Boolean =
    balanceBundle?.let { it.available < it.total } ?: false

val Account?.elronixBalance: BigDecimal
    get() = this?.balance.getAmount()

val CommerceSession.amount: BigDecimal
    get() = data?.amount.getAmount()

val CommerceSession.isCompleted: Boolean
    get() = data?.status == STATUS_COMPLETED

val CommerceSession.isClosed: Boolean
    get() = data?.status.let { it == STATUS_COMPLETED || it == STATUS_EXPIRED || it == STATUS_CANCELED }

val CommerceSession.Data.isValid: Boolean
    get() = status == STATUS_OPEN

val CommerceSession.isValid: Boolean
    get() = data?.isValid == true

/**
 * A null id never matches, even a session whose data id is null.
 */
fun CommerceSession.isCurrent(id: String?): Boolean = id != null && data?.id == id

/** The discount this promotion gives on amount, up to its limit. */
fun Promotion.getDiscount(amount: String): BigDecimal? {
    // Cut down to whole cents: 19.99 at 10 percent gives 1.99, not 2.00.
    val discount = amount.getAmount().multiply(percent).divide(BigDecimal(100), 2, RoundingMode.DOWN)
    // The asset limit wins over the base-currency limit. With neither, the whole discount applies.
    val limit = assetDiscountLimit ?: baseCurrencyLimit ?: return discount
    return discount.min(limit)
}

/**
 * A fraction of 0 keeps the colour and 1 gives white.
 */
fun Color.lightenColor(fraction: Float): Color = lerp(this, Color.White, fraction)
