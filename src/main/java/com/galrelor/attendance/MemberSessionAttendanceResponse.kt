/*
 * Groups one session's attendance records under its id and title.
 */
package com.galrelor.attendance

data class MemberSessionAttendanceResponse(
    val sessionId: Long,
    val sessionTitle: String,
    val attendances: List<AttendanceResponse>,
)
