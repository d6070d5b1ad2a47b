package com.elronix.identity.secret_code

class SecretCodeExtractor( // Extracts the numeric secret code from the given data
	private val data: String,
	private val maxLength: Int,
) {
	/**
	 * Digits only; null when fewer than maxLength digits remain, and extra digits past maxLength
	 * are dropped.
	 */
	val code: String?
		get() {
			val code = data.filter { it.isDigit() }
			return try {
				val indexSequence = IntRange(
					0, (maxLength - 1).coerceAtLeast(0) // Keeps the range end at least 0
				)
				code.trim().substring(indexSequence).takeIf { it.length == maxLength }
			} catch (e: StringIndexOutOfBoundsException) {
				null
			}
		}
}
