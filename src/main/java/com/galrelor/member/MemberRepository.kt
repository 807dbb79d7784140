package com.galrelor.member

import org.springframework.data.domain.Page
import org.springframework.data.domain.Pageable
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.jpa.repository.Query
import org.springframework.data.repository.query.Param

interface MemberRepository : JpaRepository<Member, Long> {
    fun existsByLoginId(loginId: String): Boolean

    /**
     * A null status or searchValue disables that condition. searchType (name, loginId or phone)
     * picks the field that must contain searchValue. Newest members first.
     */
    @Query("""
        SELECT m FROM Member m
        WHERE (:status IS NULL OR m.status = :status)
        AND (:searchValue IS NULL
            OR (:searchType = 'name' AND m.name LIKE CONCAT('%', :searchValue, '%'))
            OR (:searchType = 'loginId' AND m.loginId LIKE CONCAT('%', :searchValue, '%'))
            OR (:searchType = 'phone' AND m.phone LIKE CONCAT('%', :searchValue, '%')))
        ORDER BY m.id DESC
    """)
    fun findWithFilters(
        @Param("status") status: MemberStatus?,
        @Param("searchType") searchType: String?,
        @Param("searchValue") searchValue: String?,
        pageable: Pageable,
    ): Page<Member>
}
