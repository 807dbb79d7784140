/*
 * Combines a member's cohort placement, deposit balance and excuse count with their attendance
 * records.
 */
package com.galrelor.attendance

data class MemberAttendanceInfoResponse(
    val memberId: Long,
    val memberName: String,
    val cohortGeneration: Int?,
    val part: String?,
    val team: String?,
    val currentDeposit: Int?,
    val excuseCount: Int?,
    val records: List<AttendanceResponse>,
)
