/*
 * Carries one attendance record to API clients, with its penalty amount, late minutes and check-in
 * time.
 */
package com.galrelor.attendance

import java.time.Instant

data class AttendanceResponse(
    val id: Long,
    val sessionId: Long,
    val memberId: Long,
    val status: AttendanceStatus,
    val lateMinutes: Int?,
    val penaltyAmount: Int,
    val reason: String?,
    val checkedInAt: Instant?,
    val createdAt: Instant,
    val updatedAt: Instant,
)
