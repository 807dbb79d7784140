/*
 * Manages sessions of the cohort whose generation is set in CohortProperties: filtered listing, a
 * member view, creation, partial update and cancellation. Reads run in the class-wide read-only
 * transaction, and each write method overrides it with its own read-write one. Admin results go
 * through toResponse, which makes two extra repository calls per session for attendance and QR
 * state. Creating also saves a QR code valid for 24 hours. Deleting only marks the session
 * CANCELLED, and a cancelled session rejects both update and delete.
 */
package com.galrelor.session

import com.galrelor.attendance.AttendanceRepository
import com.galrelor.attendance.AttendanceStatus
import com.galrelor.cohort.CohortRepository
import com.galrelor.common.BusinessException
import com.galrelor.common.ErrorCode
import com.galrelor.config.CohortProperties
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
@Transactional(readOnly = true)
class SessionService(
    private val sessionRepository: SessionRepository,
    private val qrCodeRepository: QrCodeRepository,
    private val cohortRepository: CohortRepository,
    private val attendanceRepository: AttendanceRepository,
    private val cohortProperties: CohortProperties
) {
    /**
     * list, listForMember and create depend on this lookup and fail with COHORT_NOT_FOUND when no
     * cohort matches; update and delete find sessions by id alone, without it.
     */
    private fun getCurrentCohortId(): Long {
        val cohort = cohortRepository.findByGeneration(cohortProperties.generation)
            ?: throw BusinessException(ErrorCode.COHORT_NOT_FOUND)
        return cohort.id
    }

    /**
     * Any of the three filters may be null and is passed unchanged to findWithFilters.
     */
    fun list(dateFrom: LocalDate?, dateTo: LocalDate?, status: SessionStatus?): List<SessionResponse> {
        val cohortId = getCurrentCohortId()
        val sessions = sessionRepository.findWithFilters(cohortId, dateFrom, dateTo, status)
        return sessions.map { session -> toResponse(session) }
    }

    /**
     * The member view leaves out cohortId, attendance counts and QR state, so it skips toResponse
     * and its per-session calls.
     */
    fun listForMember(): List<MemberSessionResponse> {
        val cohortId = getCurrentCohortId()
        val sessions = sessionRepository.findByCohortIdAndStatusNotCancelled(cohortId)
        return sessions.map { s ->
            MemberSessionResponse(
                id = s.id,
                title = s.title,
                date = s.date,
                time = s.time,
                location = s.location,
                status = s.status,
                createdAt = s.createdAt,
                updatedAt = s.updatedAt
            )
        }
    }

    /**
     * The session is saved before the QR code because the code needs the id that save returns, and
     * both saves share one transaction.
     */
    @Transactional
    fun create(request: CreateSessionRequest): SessionResponse {
        val cohortId = getCurrentCohortId()
        val session = sessionRepository.save(
            Session(
                cohortId = cohortId,
                title = request.title,
                date = request.date,
                time = request.time,
                location = request.location
            )
        )

        // Create an initial QR code with 24-hour expiry
        qrCodeRepository.save(
            QrCode(
                sessionId = session.id,
                hashValue = UUID.randomUUID().toString(),
                expiresAt = Instant.now().plus(24, ChronoUnit.HOURS)
            )
        )

        // qrActive comes back true here, since the code just saved expires 24 hours from now.
        return toResponse(session)
    }

    @Transactional
    fun update(sessionId: Long, request: UpdateSessionRequest): SessionResponse {
        val session = sessionRepository.findById(sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }

        // Once a session is CANCELLED, neither update nor delete can change it, so cancelling is
        // final.
        if (session.status == SessionStatus.CANCELLED) {
            throw BusinessException(ErrorCode.SESSION_ALREADY_CANCELLED)
        }

        // Only non-null request fields overwrite the entity, so a field cannot be cleared this
        // way; a request with only title set changes just the title.
        request.title?.let { session.title = it }
        request.date?.let { session.date = it }
        request.time?.let { session.time = it }
        request.location?.let { session.location = it }
        // Status may be set to any value here, CANCELLED included, which ends the session just as
        // delete does.
        request.status?.let { session.status = it }

        val saved = sessionRepository.save(session)
        return toResponse(saved)
    }

    /**
     * Soft delete: the row stays, so its attendance and QR codes remain and toResponse still
     * reports them.
     */
    @Transactional
    fun delete(sessionId: Long): SessionResponse {
        val session = sessionRepository.findById(sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }

        if (session.status == SessionStatus.CANCELLED) {
            throw BusinessException(ErrorCode.SESSION_ALREADY_CANCELLED)
        }

        session.status = SessionStatus.CANCELLED
        val saved = sessionRepository.save(session)
        return toResponse(saved)
    }

    /**
     * Counts the session's attendance rows by status, and total is the row count; PRESENT,
     * PRESENT, LATE gives present 2, late 1, absent 0, excused 0, total 3.
     */
    private fun toResponse(session: Session): SessionResponse {
        val attendances = attendanceRepository.findBySessionId(session.id)
        val summary = AttendanceSummaryDto(
            present = attendances.count { it.status == AttendanceStatus.PRESENT },
            absent = attendances.count { it.status == AttendanceStatus.ABSENT },
            late = attendances.count { it.status == AttendanceStatus.LATE },
            excused = attendances.count { it.status == AttendanceStatus.EXCUSED },
            total = attendances.size
        )

        // Only a code whose expiry is later than now counts as active; an expired or missing code
        // gives false.
        val qrActive = qrCodeRepository.findBySessionIdAndExpiresAtAfter(
            session.id, Instant.now()
        ) != null

        return SessionResponse(
            id = session.id,
            cohortId = session.cohortId,
            title = session.title,
            date = session.date,
            time = session.time,
            location = session.location,
            status = session.status,
            attendanceSummary = summary,
            qrActive = qrActive,
            createdAt = session.createdAt,
            updatedAt = session.updatedAt
        )
    }
}
