/*
 * Member account fields only, without cohort, part, team or deposit data.
 */
package com.galrelor.member

import java.time.Instant

data class MemberDetailResponse(
    val id: Long,
    val loginId: String,
    val name: String,
    val phone: String,
    val status: MemberStatus,
    val role: MemberRole,
    val createdAt: Instant,
    val updatedAt: Instant,
)
