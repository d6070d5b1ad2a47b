/*
 * Two states that a keyboard visibility check can report.
 */
package com.elronix.identity

enum class Keyboard {
    OPENED, CLOSED
}
