/*
 * One of a member's own attendance records, carrying the session title instead of a member id.
 */
package com.galrelor.attendance

import java.time.Instant

data class MyAttendanceRecordResponse(
    val id: Long,
    val sessionId: Long,
    val sessionTitle: String,
    val status: AttendanceStatus,
    val lateMinutes: Int?,
    val penaltyAmount: Int,
    val reason: String?,
    val checkedInAt: Instant?,
    val createdAt: Instant,
)
