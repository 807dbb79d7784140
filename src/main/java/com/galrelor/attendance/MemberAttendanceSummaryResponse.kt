/*
 * Per-member counts of each attendance status, with the total penalty and the current deposit
 * balance.
 */
package com.galrelor.attendance

data class MemberAttendanceSummaryResponse(
    val memberId: Long,
    val memberName: String,
    val presentCount: Int,
    val absentCount: Int,
    val lateCount: Int,
    val excusedCount: Int,
    val totalPenalty: Int,
    val currentDeposit: Int,
)
