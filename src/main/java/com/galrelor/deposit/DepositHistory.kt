package com.galrelor.deposit

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.EnumType
import jakarta.persistence.Enumerated
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table
import java.time.Instant

/**
 * 보증금 변동 내역. balanceAfter는 변동 직후의 잔액이다.
 */
@Entity
@Table(name = "deposit_history")
class DepositHistory(
    @Column(nullable = false)
    val cohortMemberId: Long,
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    val type: DepositType,
    @Column(nullable = false)
    val amount: Int,
    @Column(nullable = false)
    val balanceAfter: Int,
    @Column
    val attendanceId: Long? = null,
    @Column
    val description: String? = null,
    @Column(nullable = false, updatable = false)
    val createdAt: Instant = Instant.now(),
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long = 0,
)
