/*
 * Exception whose message is fixed, so it takes no constructor arguments.
 */
package com.elronix.core.entity.error

class SDKInitializationError : Exception("Elronix SDK hasn't been initialized. You forgot to use Elronix.init(...) method")
