package com.elronix

import com.elronix.core.Elronix
import com.elronix.stub.ElronixApiServer
import kotlinx.coroutines.runBlocking

/** Makes [email] an account on the stand-in through the SDK's own sign-in, which keeps its token: signed in. */
internal fun ElronixApiServer.signUp(email: String, residence: String = "US-CA") = runBlocking {
    Elronix.identityInteractor.requestCode(email)
    // codeFor gives the code the server issued in requestCode. The !! fails the test when none was
    // issued.
    Elronix.identityInteractor.createAccount(email, codeFor(email)!!, "Ada", "Lovelace", "1990-01-01", residence)
}
