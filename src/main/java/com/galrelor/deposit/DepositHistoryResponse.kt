/*
 * One deposit change: its signed amount, the resulting balance and an optional linked attendance
 * record.
 */
package com.galrelor.deposit

import java.time.Instant

data class DepositHistoryResponse(
    val id: Long,
    val cohortMemberId: Long,
    val type: DepositType,
    val amount: Int,
    val balanceAfter: Int,
    val attendanceId: Long?,
    val description: String?,
    val createdAt: Instant,
)
