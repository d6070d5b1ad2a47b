package com.elronix.identity.main

import androidx.lifecycle.ViewModel

/**
 * The user who signs in, shared by the sign-in screens (scoped to the activity).
 */
internal class UserViewModel : ViewModel() {
    /** The email that the code was sent to. */
    var email = ""

    /** What CreateId filled for an email that has no account; null when it has one. */
    var newUser: NewUser? = null
}

/**
 * birthDate keeps the yyyy-MM-dd text. Names and residence arrive already trimmed.
 */
internal data class NewUser(val firstName: String, val lastName: String, val birthDate: String, val residence: String)
