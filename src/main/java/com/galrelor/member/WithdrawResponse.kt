/*
 * Reports a member's id, login id, name, current status and last update instant.
 */
package com.galrelor.member

import java.time.Instant

data class WithdrawResponse(
    val id: Long,
    val loginId: String,
    val name: String,
    val status: MemberStatus,
    val updatedAt: Instant
)
