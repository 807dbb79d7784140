/*
 * Returns a cohort member's deposit changes, oldest first by creation time.
 */
package com.galrelor.deposit

import org.springframework.data.jpa.repository.JpaRepository

interface DepositHistoryRepository : JpaRepository<DepositHistory, Long> {
    fun findByCohortMemberIdOrderByCreatedAtAsc(cohortMemberId: Long): List<DepositHistory>
}
