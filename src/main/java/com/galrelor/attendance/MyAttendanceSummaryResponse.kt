/*
 * A member's status counts and penalty total; the deposit may be null.
 */
package com.galrelor.attendance

data class MyAttendanceSummaryResponse(
    val memberId: Long,
    val presentCount: Int,
    val absentCount: Int,
    val lateCount: Int,
    val excusedCount: Int,
    val totalPenalty: Int,
    val currentDeposit: Int?,
)
