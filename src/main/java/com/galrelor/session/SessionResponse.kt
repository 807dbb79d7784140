/*
 * Carries one session's fields, per-status attendance counts and whether an unexpired QR code
 * exists, as built by SessionService.toResponse.
 */
package com.galrelor.session

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime

data class SessionResponse(
    val id: Long,
    val cohortId: Long,
    val title: String,
    val date: LocalDate,
    val time: LocalTime,
    val location: String,
    val status: SessionStatus,
    val attendanceSummary: AttendanceSummaryDto?,
    val qrActive: Boolean,
    val createdAt: Instant,
    val updatedAt: Instant
)
