package com.galrelor.session

import java.time.Instant
import org.springframework.data.jpa.repository.JpaRepository

/**
 * Expired rows are kept, so lookups filter by expiresAt.
 */
interface QrCodeRepository : JpaRepository<QrCode, Long> {

    /** 해당 세션의 활성 QR(만료 전) — 세션당 1개 보장 체크용 */
    fun findBySessionIdAndExpiresAtAfter(sessionId: Long, now: Instant): QrCode?

    /** hash → QrCode 전체 리스트 (unique 아님 — 만료 QR 포함) */
    fun findAllByHashValue(hashValue: String): List<QrCode>
}
