/*
 * Holds attendance counts per status plus a total, each defaulting to zero.
 */
package com.galrelor.session

data class AttendanceSummaryDto(
    val present: Int = 0,
    val absent: Int = 0,
    val late: Int = 0,
    val excused: Int = 0,
    val total: Int = 0
)
