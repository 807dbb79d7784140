/*
 * Spring Data derives each query from its method name. findBySessionIdAndMemberId returns null
 * when no row matches, and the entity's unique constraint allows at most one match.
 */
package com.galrelor.attendance

import org.springframework.data.jpa.repository.JpaRepository

interface AttendanceRepository : JpaRepository<Attendance, Long> {
    fun findBySessionId(sessionId: Long): List<Attendance>
    fun findByMemberId(memberId: Long): List<Attendance>
    fun findBySessionIdAndMemberId(sessionId: Long, memberId: Long): Attendance?
    fun findByMemberIdIn(memberIds: List<Long>): List<Attendance>
}
