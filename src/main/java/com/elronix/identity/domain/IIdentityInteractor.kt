package com.elronix.identity.domain

import com.elronix.core.entity.Account
import com.elronix.core.shared.Brand

/**
 * What the sign-in view models ask of the server: sign-in by a code sent to the user's email.
 */
interface IIdentityInteractor {
    /** Asks the server to email a six-digit code to [email]; returns true when the email has an account. */
    suspend fun requestCode(email: String): Boolean

    /**
     * Signs in with [email] and the [code] emailed to it, keeps the token (ITokenProvider) and sets
     * Elronix.canSpend from the server's answer for the account's residence; returns the account.
     */
    suspend fun login(email: String, code: String): Account

    /**
     * Creates the account of [email], proven by the [code] emailed to it ([birthDate] as yyyy-MM-dd,
     * [residence] as typed), then signs in as login does; returns the new account.
     */
    suspend fun createAccount(
        email: String, code: String, firstName: String, lastName: String, birthDate: String, residence: String,
    ): Account

    /** The brands whose logos the login screen shows; needs no sign-in. */
    suspend fun getBrands(): List<Brand>
}
