/*
 * Carries one session's schedule details and status, with creation and update instants, as a
 * member-facing response.
 */
package com.galrelor.session

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime

data class MemberSessionResponse(
    val id: Long,
    val title: String,
    val date: LocalDate,
    val time: LocalTime,
    val location: String,
    val status: SessionStatus,
    val createdAt: Instant,
    val updatedAt: Instant,
)
