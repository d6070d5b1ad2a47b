/*
 * Stub answers for Compose previews, with no network or token handling.
 */
package com.elronix.identity.domain

import com.elronix.core.entity.Account
import com.elronix.core.shared.Brand

/**
 * For previews only: answers without a server.
 */
internal class FakeInteractor : IIdentityInteractor {
    /**
     * Always reports an existing account, so previews route to code entry.
     */
    override suspend fun requestCode(email: String) = true
    override suspend fun login(email: String, code: String) = Account(id = "account_1", email = email)
    override suspend fun createAccount(
        email: String, code: String, firstName: String, lastName: String, birthDate: String, residence: String,
    ) = Account(id = "account_1", email = email, firstName = firstName, lastName = lastName)
    /**
     * Five brands, brand_0 to brand_4, all with the same logo.
     */
    override suspend fun getBrands() = List(5) { Brand(id = "brand_$it", logoUrl = "https://company.example/static/logo%403x.png") }
}
