/*
 * An admin list row: member fields plus generation, part, team and deposit, any of which may be
 * null.
 */
package com.galrelor.member

import java.time.Instant

data class MemberDashboardResponse(
    val id: Long,
    val loginId: String,
    val name: String,
    val phone: String,
    val status: MemberStatus,
    val role: MemberRole,
    val generation: Int?,
    val partName: String?,
    val teamName: String?,
    val deposit: Int?,
    val createdAt: Instant,
    val updatedAt: Instant,
)
