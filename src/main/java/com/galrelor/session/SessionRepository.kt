/*
 * Loads a cohort's sessions newest first, either through optional date and status filters or with
 * cancelled ones excluded.
 */
package com.galrelor.session

import java.time.LocalDate
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.jpa.repository.Query
import org.springframework.data.repository.query.Param

interface SessionRepository : JpaRepository<Session, Long> {

    /**
     * A null parameter switches off its condition through the IS NULL test, so three nulls return
     * the whole cohort; both date bounds are inclusive, so equal dateFrom and dateTo match just
     * that day, and same-day sessions list the later time first.
     */
    @Query("""
        SELECT s FROM Session s
        WHERE s.cohortId = :cohortId
        AND (:dateFrom IS NULL OR s.date >= :dateFrom)
        AND (:dateTo IS NULL OR s.date <= :dateTo)
        AND (:status IS NULL OR s.status = :status)
        ORDER BY s.date DESC, s.time DESC
    """)
    fun findWithFilters(
        @Param("cohortId") cohortId: Long,
        @Param("dateFrom") dateFrom: LocalDate?,
        @Param("dateTo") dateTo: LocalDate?,
        @Param("status") status: SessionStatus?,
    ): List<Session>

    /**
     * 회원 일정 조회: CANCELLED 제외. The literal matches the stored enum name, so it must track the
     * SessionStatus constant's spelling.
     */
    @Query("""
        SELECT s FROM Session s
        WHERE s.cohortId = :cohortId
        AND s.status <> 'CANCELLED'
        ORDER BY s.date DESC, s.time DESC
    """)
    /**
     * Unlike findWithFilters this takes no date or status arguments, so every non-cancelled
     * session of the cohort comes back.
     */
    fun findByCohortIdAndStatusNotCancelled(@Param("cohortId") cohortId: Long): List<Session>
}
