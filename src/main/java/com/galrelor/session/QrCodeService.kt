package com.galrelor.session

import com.galrelor.common.BusinessException
import com.galrelor.common.ErrorCode
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

/**
 * Reads default to read-only; create and renew open writable transactions.
 */
@Service
@Transactional(readOnly = true)
class QrCodeService(
    private val qrCodeRepository: QrCodeRepository,
    private val sessionRepository: SessionRepository,
) {

    /**
     * QR 생성: 24시간 유효한 UUID hash 생성, 세션별 1개 방어
     */
    @Transactional
    fun create(sessionId: Long): QrCodeResponse {
        val session = sessionRepository.findById(sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }

        // 세션별 활성 QR(만료 전)이 이미 있으면 거부
        qrCodeRepository.findBySessionIdAndExpiresAtAfter(sessionId, Instant.now())?.let {
            // Only unexpired QRs block creation. Expired rows for the session are ignored.
            throw BusinessException(ErrorCode.QR_ALREADY_ACTIVE)
        }

        // Valid for 24 hours from now, e.g. created 09:00 expires 09:00 the next day.
        val qrCode = qrCodeRepository.save(
            QrCode(
                sessionId = session.id,
                hashValue = UUID.randomUUID().toString(),
                expiresAt = Instant.now().plus(24, ChronoUnit.HOURS),
            )
        )
        return qrCode.toResponse()
    }

    /**
     * QR 재생성: 기존 QR 즉시 만료, 새 QR 생성
     */
    @Transactional
    fun renew(qrCodeId: Long): QrCodeResponse {
        // Any QR id is accepted, whether already expired or not.
        val oldQr = qrCodeRepository.findById(qrCodeId)
            .orElseThrow { BusinessException(ErrorCode.QR_NOT_FOUND) }

        // 기존 QR 즉시 만료 처리. When the given QR has already expired, the session's unexpired QR
        // is ended too.
        qrCodeRepository.findBySessionIdAndExpiresAtAfter(oldQr.sessionId, Instant.now())
            ?.let { it.expiresAt = Instant.now() }
        oldQr.expiresAt = Instant.now()
        // Ending the old QRs first leaves at most one unexpired row per session. The single-result
        // lookup in create relies on that.
        qrCodeRepository.save(oldQr)

        val newQr = qrCodeRepository.save(
            QrCode(
                sessionId = oldQr.sessionId,
                hashValue = UUID.randomUUID().toString(),
                expiresAt = Instant.now().plus(24, ChronoUnit.HOURS),
            )
        )
        return newQr.toResponse()
    }

    private fun QrCode.toResponse() = QrCodeResponse(
        id = id,
        sessionId = sessionId,
        hashValue = hashValue,
        createdAt = createdAt,
        expiresAt = expiresAt,
    )
}
