/*
 * Implements the sign-in calls as REST requests: a code request, login or account creation with
 * that code, and the brand list. Login and creation share signIn, which stores the returned token,
 * publishes the spend flag and then fetches the account.
 */
package com.elronix.identity.data

import com.elronix.core.Elronix
import com.elronix.core.data.TokenAnswer
import com.elronix.core.data.TokenProvider
import com.elronix.core.data.rest.RestClient
import com.elronix.core.entity.Account
import com.elronix.core.shared.Brand
import com.elronix.identity.domain.IIdentityInteractor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sign-in by emailed code against the Elronix API.
 */
internal class IdentityInteractor(private val rest: RestClient, private val tokenProvider: TokenProvider) : IIdentityInteractor {

    /**
     * Only has_account is read from the code response.
     */
    @Serializable
    private class CodeAnswer(@SerialName("has_account") val hasAccount: Boolean)

    override suspend fun requestCode(email: String) = rest.post<CodeAnswer>("v1/auth/code", mapOf("email" to email)).hasAccount

    override suspend fun login(email: String, code: String) =
        signIn(rest.post("v1/auth/login", mapOf("email" to email, "code" to code)))

    override suspend fun createAccount(
        email: String, code: String, firstName: String, lastName: String, birthDate: String, residence: String,
    ) = signIn(
        rest.post(
            "v1/accounts", mapOf(
                "email" to email, "code" to code, "first_name" to firstName, "last_name" to lastName,
                "date_of_birth" to birthDate, "residence" to residence,
            )
        )
    )

    override suspend fun getBrands() = rest.get<List<Brand>>("v1/brands")

    /**
     * Order matters here: the token is saved and canSpend is updated before the account request.
     * The fetched account is what login and createAccount return.
     */
    private suspend fun signIn(answer: TokenAnswer): Account {
        tokenProvider.save(answer)
        Elronix._canSpend.value = answer.canSpend
        return rest.get("v1/account")
    }
}
