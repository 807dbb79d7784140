/*
 * Carries an admin's request to record one member's attendance at one session; lateMinutes, when
 * given, must be zero or more.
 */
package com.galrelor.attendance

import jakarta.validation.constraints.Min
import jakarta.validation.constraints.NotNull

data class AdminRegisterAttendanceRequest(
    @field:NotNull val sessionId: Long,
    @field:NotNull val memberId: Long,
    @field:NotNull val status: AttendanceStatus,
    @field:Min(0) val lateMinutes: Int? = null,
    val reason: String? = null,
)
