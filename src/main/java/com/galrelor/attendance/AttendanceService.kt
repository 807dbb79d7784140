/*
 * Records and reports attendance for members of the cohort whose generation is set in
 * CohortProperties. QR check-in resolves an unexpired QR and prefers one whose session is in
 * progress. It then measures lateness against the session start in Seoul time, saves an Attendance
 * and deducts any penalty through DepositService. Admin register and update write records
 * directly, keep each CohortMember's excuseCount under a limit of 3, and on update move only the
 * penalty difference. Read methods count records by status and sum penalties per member. Writing
 * methods override the class-level read-only transaction with a writable one.
 */
package com.galrelor.attendance

import com.galrelor.cohort.CohortMember
import com.galrelor.cohort.CohortMemberRepository
import com.galrelor.cohort.CohortRepository
import com.galrelor.cohort.PartRepository
import com.galrelor.cohort.TeamRepository
import com.galrelor.common.BusinessException
import com.galrelor.common.ErrorCode
import com.galrelor.config.CohortProperties
import com.galrelor.deposit.DepositService
import com.galrelor.member.MemberRepository
import com.galrelor.member.MemberStatus
import com.galrelor.session.QrCodeRepository
import com.galrelor.session.SessionRepository
import com.galrelor.session.SessionStatus

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
@Transactional(readOnly = true)
class AttendanceService(
    private val attendanceRepository: AttendanceRepository,
    private val sessionRepository: SessionRepository,
    private val qrCodeRepository: QrCodeRepository,
    private val memberRepository: MemberRepository,
    private val cohortRepository: CohortRepository,
    private val cohortMemberRepository: CohortMemberRepository,
    private val partRepository: PartRepository,
    private val teamRepository: TeamRepository,
    private val depositService: DepositService,
    private val cohortProperties: CohortProperties,
) {
    /**
     * Looks up the cohort by the configured generation on every call and throws COHORT_NOT_FOUND
     * if none matches, so a wrong generation setting fails every method that calls this.
     */
    private fun getCurrentCohortId(): Long {
        val cohort = cohortRepository.findByGeneration(cohortProperties.generation)
            ?: throw BusinessException(ErrorCode.COHORT_NOT_FOUND)
        return cohort.id
    }

    /**
     * Check-in, register and update all require the member to belong to the current cohort and
     * throw COHORT_MEMBER_NOT_FOUND otherwise. The returned entity supplies the id used for
     * deposit changes and the excuseCount.
     */
    private fun requireCohortMember(memberId: Long): CohortMember {
        val cohortId = getCurrentCohortId()
        return cohortMemberRepository.findByCohortIdAndMemberId(cohortId, memberId)
            ?: throw BusinessException(ErrorCode.COHORT_MEMBER_NOT_FOUND)
    }

    @Transactional
    fun checkIn(request: CheckInRequest): AttendanceResponse {
        // One hash can match several QR rows. No match gives QR_INVALID, and matches that are all
        // expired give QR_EXPIRED. The checks run in that order.
        val qrCodes = qrCodeRepository.findAllByHashValue(request.hashValue)
        if (qrCodes.isEmpty()) {
            throw BusinessException(ErrorCode.QR_INVALID)
        }

        val activeQrCodes = qrCodes.filter { !it.isExpired() }
        if (activeQrCodes.isEmpty()) {
            throw BusinessException(ErrorCode.QR_EXPIRED)
        }

        // 여러 세션에서 중복 발급된 QR 중 IN_PROGRESS 세션의 QR을 우선 선택
        var qrCode = activeQrCodes[0]
        // The default is the first active QR, and a missing session for it throws. The loop below
        // instead skips QRs whose session is missing. If no session is IN_PROGRESS, the default
        // stays selected and is rejected at the status check.
        var session = sessionRepository.findById(qrCode.sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }
        for (qr in activeQrCodes) {
            val s = sessionRepository.findById(qr.sessionId).orElse(null) ?: continue
            if (s.status == SessionStatus.IN_PROGRESS) {
                qrCode = qr
                session = s
                break
            }
        }

        if (session.status != SessionStatus.IN_PROGRESS) {
            throw BusinessException(ErrorCode.SESSION_NOT_IN_PROGRESS)
        }

        val member = memberRepository.findById(request.memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        if (member.status == MemberStatus.WITHDRAWN) {
            throw BusinessException(ErrorCode.MEMBER_WITHDRAWN)
        }

        // The duplicate check runs before the cohort check. A second scan for the same session
        // fails with ATTENDANCE_ALREADY_CHECKED whether or not the member is still in the cohort.
        val existing = attendanceRepository.findBySessionIdAndMemberId(session.id, member.id)
        if (existing != null) {
            throw BusinessException(ErrorCode.ATTENDANCE_ALREADY_CHECKED)
        }

        val cohortMember = requireCohortMember(member.id)

        val now = Instant.now()
        // The session's date and time are read as Asia/Seoul local time and turned into an Instant
        // so they can be compared with Instant.now().
        val sessionDateTime = LocalDateTime.of(session.date, session.time)
            .atZone(ZoneId.of("Asia/Seoul"))
            .toInstant()

        // MINUTES.between truncates partial minutes. For a 10:00 start, a check-in at 10:00:59
        // gives 0 and counts as PRESENT, while 10:07:30 gives 7 and counts as LATE. Any check-in
        // at or before the start gives 0.
        val lateMinutes = if (now.isAfter(sessionDateTime)) {
            ChronoUnit.MINUTES.between(sessionDateTime, now).toInt()
        } else 0

        val status = if (lateMinutes > 0) AttendanceStatus.LATE else AttendanceStatus.PRESENT
        val penaltyAmount = Attendance.calculatePenalty(status, lateMinutes)

        // 출석 생성
        val attendance = attendanceRepository.save(
            Attendance(
                sessionId = session.id,
                memberId = member.id,
                qrCodeId = qrCode.id,
                status = status,
                lateMinutes = if (lateMinutes > 0) lateMinutes else null,
                penaltyAmount = penaltyAmount,
                checkedInAt = now,
            )
        )

        // Deposit 처리
        if (penaltyAmount > 0) {
            // The attendance must be saved first because its id is passed along, which links the
            // deposit deduction to this record. Nothing is deducted when the penalty is 0.
            depositService.deductPenalty(
                cohortMember.id, penaltyAmount, attendance.id,
                "지각 ${lateMinutes}분 - 패널티 ${penaltyAmount}원"
            )
        }

        return toResponse(attendance)
    }

    // === 회원 내 출결 ===

    fun getRecords(memberId: Long): List<MyAttendanceRecordResponse> {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        // Sessions are loaded in one batch and mapped by id. A record whose session no longer
        // exists gets an empty title instead of an error.
        val attendances = attendanceRepository.findByMemberId(member.id)
        val sessionIds = attendances.map { it.sessionId }.distinct()
        val sessions = sessionRepository.findAllById(sessionIds).associateBy { it.id }

        return attendances.map { att ->
            val session = sessions[att.sessionId]
            MyAttendanceRecordResponse(
                id = att.id,
                sessionId = att.sessionId,
                sessionTitle = session?.title ?: "",
                status = att.status,
                lateMinutes = att.lateMinutes,
                penaltyAmount = att.penaltyAmount,
                reason = att.reason,
                checkedInAt = att.checkedInAt,
                createdAt = att.createdAt,
            )
        }
    }

    /**
     * Counts and totalPenalty cover every attendance row for the member, with no cohort filter in
     * this method. The nullable cohort lookup means a member outside the current cohort gets a
     * null currentDeposit instead of an error.
     */
    fun getAttendanceSummary(memberId: Long): MyAttendanceSummaryResponse {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        val attendances = attendanceRepository.findByMemberId(member.id)
        val cohortId = getCurrentCohortId()
        val cohortMember = cohortMemberRepository.findByCohortIdAndMemberId(cohortId, member.id)

        return MyAttendanceSummaryResponse(
            memberId = member.id,
            presentCount = attendances.count { it.status == AttendanceStatus.PRESENT },
            absentCount = attendances.count { it.status == AttendanceStatus.ABSENT },
            lateCount = attendances.count { it.status == AttendanceStatus.LATE },
            excusedCount = attendances.count { it.status == AttendanceStatus.EXCUSED },
            totalPenalty = attendances.sumOf { it.penaltyAmount },
            currentDeposit = cohortMember?.deposit,
        )
    }

    // === Admin 출결 등록/수정 ===

    @Transactional
    fun register(request: AdminRegisterAttendanceRequest): AttendanceResponse {
        val session = sessionRepository.findById(request.sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }
        val member = memberRepository.findById(request.memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        val existing = attendanceRepository.findBySessionIdAndMemberId(session.id, member.id)
        if (existing != null) {
            throw BusinessException(ErrorCode.ATTENDANCE_ALREADY_CHECKED)
        }

        val cohortMember = requireCohortMember(member.id)

        // The penalty comes from the requested status and lateMinutes as given. Unlike checkIn, no
        // lateness is computed from the clock here.
        val penaltyAmount = Attendance.calculatePenalty(request.status, request.lateMinutes)

        // EXCUSED 한도 확인
        if (request.status == AttendanceStatus.EXCUSED) {
            // A cohort member may have at most 3 excuses. With excuseCount 2 the request is saved
            // and the count becomes 3. With 3 it is rejected before anything is written.
            if (cohortMember.excuseCount >= 3) {
                throw BusinessException(ErrorCode.EXCUSE_LIMIT_EXCEEDED)
            }
        }

        val attendance = attendanceRepository.save(
            Attendance(
                sessionId = session.id,
                memberId = member.id,
                status = request.status,
                lateMinutes = request.lateMinutes,
                penaltyAmount = penaltyAmount,
                reason = request.reason,
            )
        )

        // The counter is raised only after the attendance row has been saved.
        if (request.status == AttendanceStatus.EXCUSED) {
            cohortMember.excuseCount++
            cohortMemberRepository.save(cohortMember)
        }

        if (penaltyAmount > 0) {
            // The note embeds the status name so the deposit history shows which registration
            // caused the deduction.
            depositService.deductPenalty(
                cohortMember.id, penaltyAmount, attendance.id,
                "출결 등록 - ${request.status} 패널티 ${penaltyAmount}원"
            )
        }

        return toResponse(attendance)
    }

    @Transactional
    fun update(attendanceId: Long, request: AdminUpdateAttendanceRequest): AttendanceResponse {
        val attendance = attendanceRepository.findById(attendanceId)
            .orElseThrow { BusinessException(ErrorCode.ATTENDANCE_NOT_FOUND) }

        val oldStatus = attendance.status
        val oldPenalty = attendance.penaltyAmount
        val newPenalty = Attendance.calculatePenalty(request.status, request.lateMinutes)
        // The difference drives the deposit adjustment below. For example, an old penalty of 3000
        // and a new one of 1000 give -2000, which means a refund of 2000.
        val penaltyDiff = newPenalty - oldPenalty

        // Membership is resolved in the current cohort for the attendance's member, and that row's
        // excuseCount and deposit are what this update changes.
        val cohortMember = requireCohortMember(attendance.memberId)

        // EXCUSED 한도 확인
        if (request.status == AttendanceStatus.EXCUSED && oldStatus != AttendanceStatus.EXCUSED) {
            if (cohortMember.excuseCount >= 3) {
                throw BusinessException(ErrorCode.EXCUSE_LIMIT_EXCEEDED)
            }
        }

        // excuseCount 증감
        if (request.status == AttendanceStatus.EXCUSED && oldStatus != AttendanceStatus.EXCUSED) {
            cohortMember.excuseCount++
            cohortMemberRepository.save(cohortMember)
        } else if (oldStatus == AttendanceStatus.EXCUSED && request.status != AttendanceStatus.EXCUSED) {
            // Leaving EXCUSED gives an excuse back. maxOf keeps the counter from going below 0.
            cohortMember.excuseCount = maxOf(0, cohortMember.excuseCount - 1)
            cohortMemberRepository.save(cohortMember)
        }

        attendance.status = request.status
        // lateMinutes is always overwritten, even with null. The reason is replaced only when the
        // request supplies one, so a null keeps the stored reason.
        attendance.lateMinutes = request.lateMinutes
        attendance.penaltyAmount = newPenalty
        request.reason?.let { attendance.reason = it }

        val saved = attendanceRepository.save(attendance)

        // Deposit 조정
        if (penaltyDiff != 0) {
            if (penaltyDiff > 0) {
                depositService.deductPenalty(
                    cohortMember.id, penaltyDiff, saved.id,
                    "출결 수정 - 추가 패널티 ${penaltyDiff}원"
                )
            } else {
                depositService.refund(
                    cohortMember.id, -penaltyDiff, saved.id,
                    "출결 수정 - 환급 ${-penaltyDiff}원"
                )
            }
        }

        return toResponse(saved)
    }

    /**
     * The session id is only checked for existence. The counts for each member come from all of
     * that member's attendance rows, not just this session's.
     */
    fun getMemberSummaryList(sessionId: Long): List<MemberAttendanceSummaryResponse> {
        sessionRepository.findById(sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }

        val cohortId = getCurrentCohortId()
        val cohortMembers = cohortMemberRepository.findByCohortId(cohortId)
        val memberIds = cohortMembers.map { it.memberId }
        val members = memberRepository.findAllById(memberIds).associateBy { it.id }
        val allAttendances = attendanceRepository.findByMemberIdIn(memberIds)
        val attendancesByMember = allAttendances.groupBy { it.memberId }

        // Cohort members with no Member row are dropped by mapNotNull. Members with no attendance
        // get zero counts and a totalPenalty of 0.
        return cohortMembers.mapNotNull { cm ->
            val member = members[cm.memberId] ?: return@mapNotNull null
            val attendances = attendancesByMember[member.id] ?: emptyList()
            MemberAttendanceSummaryResponse(
                memberId = member.id,
                memberName = member.name,
                presentCount = attendances.count { it.status == AttendanceStatus.PRESENT },
                absentCount = attendances.count { it.status == AttendanceStatus.ABSENT },
                lateCount = attendances.count { it.status == AttendanceStatus.LATE },
                excusedCount = attendances.count { it.status == AttendanceStatus.EXCUSED },
                totalPenalty = attendances.sumOf { it.penaltyAmount },
                currentDeposit = cm.deposit,
            )
        }
    }

    /**
     * Cohort, part and team are looked up as nullable values. A member outside the current cohort,
     * or with no part or team, gets null fields instead of an error.
     */
    fun getMemberAttendanceInfo(memberId: Long): MemberAttendanceInfoResponse {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        val cohortId = getCurrentCohortId()
        val cohortMember = cohortMemberRepository.findByCohortIdAndMemberId(cohortId, member.id)
        val cohort = cohortRepository.findById(cohortId).orElse(null)
        val part = cohortMember?.partId?.let { partRepository.findById(it).orElse(null) }
        val team = cohortMember?.teamId?.let { teamRepository.findById(it).orElse(null) }
        val attendances = attendanceRepository.findByMemberId(member.id)

        return MemberAttendanceInfoResponse(
            memberId = member.id,
            memberName = member.name,
            cohortGeneration = cohort?.generation,
            part = part?.name,
            team = team?.name,
            currentDeposit = cohortMember?.deposit,
            excuseCount = cohortMember?.excuseCount,
            records = attendances.map { toResponse(it) },
        )
    }

    /**
     * Returns every attendance row for the session through the same toResponse mapping the write
     * methods use.
     */
    fun getMemberSessionAttendances(sessionId: Long): MemberSessionAttendanceResponse {
        val session = sessionRepository.findById(sessionId)
            .orElseThrow { BusinessException(ErrorCode.SESSION_NOT_FOUND) }

        val attendances = attendanceRepository.findBySessionId(session.id)

        return MemberSessionAttendanceResponse(
            sessionId = session.id,
            sessionTitle = session.title,
            attendances = attendances.map { toResponse(it) },
        )
    }

    /**
     * The single mapping from an Attendance entity to the response shape, used by every method
     * that returns AttendanceResponse.
     */
    private fun toResponse(attendance: Attendance) = AttendanceResponse(
        id = attendance.id,
        sessionId = attendance.sessionId,
        memberId = attendance.memberId,
        status = attendance.status,
        lateMinutes = attendance.lateMinutes,
        penaltyAmount = attendance.penaltyAmount,
        reason = attendance.reason,
        checkedInAt = attendance.checkedInAt,
        createdAt = attendance.createdAt,
        updatedAt = attendance.updatedAt,
    )
}
