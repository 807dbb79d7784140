/*
 * Looks up cohort memberships by cohort, by member, or by both, and returns null when no pair
 * matches.
 */
package com.galrelor.cohort

import org.springframework.data.jpa.repository.JpaRepository

interface CohortMemberRepository : JpaRepository<CohortMember, Long> {
    fun findByCohortIdAndMemberId(cohortId: Long, memberId: Long): CohortMember?
    fun findByCohortId(cohortId: Long): List<CohortMember>
    fun findByMemberId(memberId: Long): List<CohortMember>
    fun findByMemberIdIn(memberIds: List<Long>): List<CohortMember>
}
