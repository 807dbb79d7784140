package com.galrelor.cohort

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table

/**
 * 기수별 회원: 파트·팀 배정, 보증금 잔액(100000원에서 시작), 사용한 공결 횟수.
 */
@Entity
@Table(name = "cohort_member")
class CohortMember(
    @Column(nullable = false)
    val cohortId: Long,
    @Column(nullable = false)
    val memberId: Long,
    @Column
    var partId: Long? = null,
    @Column
    var teamId: Long? = null,
    @Column(nullable = false)
    var deposit: Int = 100000,
    @Column(nullable = false)
    var excuseCount: Int = 0,
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long = 0,
)
