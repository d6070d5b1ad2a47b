package com.elronix.identity.coppa

import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.Date

// Age checks for COPPA, which restricts the collection of personal data of children under the age of 13.
class CoppaHelper {
    companion object {

        const val MINIMUM_ALLOWED_AGE = 13

        /**
         * A null date yields age 0, so it counts as too young.
         */
        fun isTooYoung(date: Date?): Boolean {
            val age = getUserAge(date)
            return age < MINIMUM_ALLOWED_AGE
        }

        fun getUserAge(date: Date?): Int {
            var age = 0
            if(date != null) {
                age = getYearDiff(date, Date())
            }
            return age
        }

        /**
         * Counts whole years between the two calendar days, ignoring time of day. A date one day
         * short of its 13th anniversary yields 12.
         */
        internal fun getYearDiff(date: Date, currentDate: Date): Int {
            val startCal = Calendar.getInstance()
            startCal.time = date
            val endCal = Calendar.getInstance()
            endCal.time = currentDate
            // Calendar months are zero-based, hence the +1 for LocalDate.
            return Period.between(
                    LocalDate.of(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH)+1, startCal.get(Calendar.DAY_OF_MONTH)),
                    LocalDate.of(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH)+1, endCal.get(Calendar.DAY_OF_MONTH))
            ).years
        }

        /**
         * Same whole-year difference computed through Joda local dates converted back to midnight
         * millis.
         */
        internal fun getYearDiffJoda(date: Date, currentDate: Date): Int {
            val startDate = org.joda.time.LocalDate.fromDateFields(date)
            val endDate = org.joda.time.LocalDate.fromDateFields(currentDate)
            return org.joda.time.Period(startDate.toDate().time, endDate.toDate().time).years
        }
    }
}
