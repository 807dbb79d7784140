/*
 * Exercises the attendance endpoints end to end: QR check-in, admin registration and correction,
 * per-member and per-session listings, and deposit accounting. Expected balances start at 100000
 * and subtract penalties: 500 per late minute up to 10000, 10000 for an absence, and nothing for a
 * present or excused record. Each test creates its own member and sessions, so counts and balances
 * start fresh even though the database is shared.
 */
package com.galrelor.attendance

import com.galrelor.ApiTest
import org.hamcrest.Matchers.containsInAnyOrder
import org.hamcrest.Matchers.hasItem
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod.DELETE
import org.springframework.http.HttpMethod.GET
import org.springframework.http.HttpMethod.POST
import org.springframework.http.HttpMethod.PUT
import org.springframework.test.web.servlet.ResultActionsDsl

class AttendanceApiTest : ApiTest() {
    /**
     * A null lateMinutes is interpolated as the literal null, which is still valid JSON.
     */
    private fun register(sessionId: Long, memberId: Long, status: String, lateMinutes: Int? = null): ResultActionsDsl =
        send(
            POST, "/api/v1/admin/attendances",
            """{"sessionId":$sessionId,"memberId":$memberId,"status":"$status","lateMinutes":$lateMinutes}""",
        )

    /**
     * Reads the balance through the member summary endpoint, so the test checks what clients see
     * rather than the stored row.
     */
    private fun expectDeposit(memberId: Long, deposit: Int) {
        send(GET, "/api/v1/members/$memberId/attendance-summary").andExpect {
            jsonPath("$.data.currentDeposit") { value(deposit) }
        }
    }

    @Test
    fun `일정 시각 전 체크인은 출석, 지난 뒤에는 지각이며 패널티를 보증금에서 뺀다`() {
        val memberId = newMember()
        // The default session is dated 2099 at 19:00, still in the future, so check-in is PRESENT
        // with no penalty.
        checkIn(newSession(), memberId).andExpect {
            status { isCreated() }
            jsonPath("$.data.status") { value("PRESENT") }
            jsonPath("$.data.penaltyAmount") { value(0) }
        }
        // A 2020 session is years past, so lateness far exceeds 20 minutes and the penalty hits
        // the 10000 cap: 100000 - 10000 = 90000.
        checkIn(newSession("2020-01-01"), memberId).andExpect {
            status { isCreated() }
            jsonPath("$.data.status") { value("LATE") }
            jsonPath("$.data.penaltyAmount") { value(10000) }
        }
        expectDeposit(memberId, 90000)
    }

    @Test
    fun `체크인 오류`() {
        val memberId = newMember()
        val sessionId = newSession()
        // A hash that matches no QR gives QR_INVALID.
        expectError(checkIn("no-such-hash", memberId), 400, "QR_INVALID")

        val old = activeQr(sessionId)
        // Renewing the QR expires the old one, so the old hash now yields QR_EXPIRED.
        send(PUT, "/api/v1/admin/qrcodes/${old.id}")
        expectError(checkIn(old.hashValue, memberId), 400, "QR_EXPIRED")

        // A SCHEDULED session is rejected because check-in requires IN_PROGRESS.
        expectError(checkIn(newSession(sessionStatus = "SCHEDULED"), memberId), 400, "SESSION_NOT_IN_PROGRESS")

        checkIn(sessionId, memberId).andExpect { status { isCreated() } }
        // A second check-in by the same member for the same session is a 409.
        expectError(checkIn(sessionId, memberId), 409, "ATTENDANCE_ALREADY_CHECKED")

        val withdrawn = newMember()
        // The member withdraws after the session exists, so check-in fails with MEMBER_WITHDRAWN
        // (400) rather than a conflict.
        send(DELETE, "/api/v1/admin/members/$withdrawn")
        expectError(checkIn(sessionId, withdrawn), 400, "MEMBER_WITHDRAWN")
    }

    @Test
    fun `내 출결 기록`() {
        val memberId = newMember()
        val sessionId = newSession()
        checkIn(sessionId, memberId)
        // The memberId query parameter selects whose records are returned, and each record carries
        // its session title.
        send(GET, "/api/v1/attendances?memberId=$memberId").andExpect {
            status { isOk() }
            jsonPath("$.data.length()") { value(1) }
            jsonPath("$.data[0].sessionId") { value(sessionId) }
            jsonPath("$.data[0].sessionTitle") { value("study") }
        }
    }

    @Test
    fun `내 출결 요약`() {
        val memberId = newMember()
        checkIn(newSession(), memberId)
        // The ABSENT record costs 10000, the only penalty in this test, which gives totalPenalty
        // 10000 and a balance of 90000.
        register(newSession(), memberId, "ABSENT")
        send(GET, "/api/v1/members/$memberId/attendance-summary").andExpect {
            status { isOk() }
            jsonPath("$.data.presentCount") { value(1) }
            jsonPath("$.data.absentCount") { value(1) }
            jsonPath("$.data.totalPenalty") { value(10000) }
            jsonPath("$.data.currentDeposit") { value(90000) }
        }
    }

    @Test
    fun `관리자 출결 등록은 패널티를 차감한다`() {
        val memberId = newMember()
        // 3 late minutes × 500 = 1500, so the deposit becomes 100000 - 1500 = 98500.
        register(newSession(), memberId, "LATE", 3).andExpect {
            status { isCreated() }
            jsonPath("$.data.status") { value("LATE") }
            jsonPath("$.data.penaltyAmount") { value(1500) }
        }
        expectDeposit(memberId, 98500)
    }

    @Test
    fun `공결은 세 번까지`() {
        val memberId = newMember()
        // Three EXCUSED registrations succeed, and the fourth fails with 400.
        repeat(3) { register(newSession(), memberId, "EXCUSED").andExpect { status { isCreated() } } }
        expectError(register(newSession(), memberId, "EXCUSED"), 400, "EXCUSE_LIMIT_EXCEEDED")
    }

    @Test
    fun `출결 수정은 패널티 차이를 환급하거나 추가로 뺀다`() {
        val memberId = newMember()
        // Starts as ABSENT, which charges 10000 and leaves a balance of 90000.
        val id = idOf(register(newSession(), memberId, "ABSENT"))
        // LATE for 4 minutes costs 2000, so the 8000 difference is refunded: 90000 + 8000 = 98000.
        send(PUT, "/api/v1/admin/attendances/$id", """{"status":"LATE","lateMinutes":4}""").andExpect {
            status { isOk() }
            jsonPath("$.data.penaltyAmount") { value(2000) }
        }
        expectDeposit(memberId, 98000)
        // LATE for 10 minutes costs 5000, which is 3000 more than before: 98000 - 3000 = 95000.
        send(PUT, "/api/v1/admin/attendances/$id", """{"status":"LATE","lateMinutes":10}""")
        expectDeposit(memberId, 95000)
    }

    @Test
    fun `보증금이 패널티보다 적으면 거부하고 출결을 남기지 않는다`() {
        val memberId = newMember()
        val sessionId = newSession()
        val cohortMember = cohortMemberOf(memberId)
        // Setting the balance through the repository to one below the 10000 absence penalty forces
        // the insufficient-deposit path.
        cohortMember.deposit = 9999
        cohortMemberRepository.save(cohortMember)

        expectError(register(sessionId, memberId, "ABSENT"), 400, "DEPOSIT_INSUFFICIENT")
        // An empty attendance list shows that the failed registration left no record behind.
        send(GET, "/api/v1/admin/attendances/sessions/$sessionId").andExpect {
            jsonPath("$.data.attendances.length()") { value(0) }
        }
    }

    @Test
    fun `일정별 회원 출결 요약`() {
        val memberId = newMember()
        val sessionId = newSession()
        register(sessionId, memberId, "ABSENT")
        send(GET, "/api/v1/admin/attendances/sessions/$sessionId/summary").andExpect {
            status { isOk() }
            // The summary can include members from other tests, so a JSONPath filter selects this
            // member; the filter returns a list, hence hasItem.
            jsonPath("$.data[?(@.memberId == $memberId)].absentCount") { value(hasItem(1)) }
            jsonPath("$.data[?(@.memberId == $memberId)].currentDeposit") { value(hasItem(90000)) }
        }
    }

    @Test
    fun `회원 출결 상세 정보`() {
        // Seeded part 2 and team 1 appear by name as Frontend and Alpha.
        val memberId = newMember(partId = 2, teamId = 1)
        register(newSession(), memberId, "EXCUSED")
        send(GET, "/api/v1/admin/attendances/members/$memberId").andExpect {
            status { isOk() }
            jsonPath("$.data.cohortGeneration") { value(1) }
            jsonPath("$.data.part") { value("Frontend") }
            jsonPath("$.data.team") { value("Alpha") }
            jsonPath("$.data.excuseCount") { value(1) }
            // records[0] is the only record this fresh member has.
            jsonPath("$.data.records[0].status") { value("EXCUSED") }
        }
    }

    @Test
    fun `일정별 출결 목록`() {
        val first = newMember()
        val second = newMember()
        val sessionId = newSession()
        checkIn(sessionId, first)
        register(sessionId, second, "ABSENT")
        send(GET, "/api/v1/admin/attendances/sessions/$sessionId").andExpect {
            status { isOk() }
            jsonPath("$.data.sessionId") { value(sessionId) }
            // Both the QR check-in and the admin registration appear, in any order; ids are
            // compared as Int because JsonPath returns small numbers as Integer.
            jsonPath("$.data.attendances[*].memberId") { value(containsInAnyOrder(first.toInt(), second.toInt())) }
        }
    }

    @Test
    fun `보증금 내역은 초기 보증금부터 잔액을 이어 보여준다`() {
        val memberId = newMember()
        // A late check-in on a past session records one PENALTY entry after the initial one.
        checkIn(newSession("2020-01-01"), memberId)
        send(GET, "/api/v1/admin/cohort-members/${cohortMemberOf(memberId).id}/deposits").andExpect {
            status { isOk() }
            // Entry 0 is the INITIAL 100000, and entry 1 is the penalty stored as a negative
            // amount, so balanceAfter is the running sum: 100000 - 10000 = 90000.
            jsonPath("$.data[0].type") { value("INITIAL") }
            jsonPath("$.data[0].balanceAfter") { value(100000) }
            jsonPath("$.data[1].type") { value("PENALTY") }
            jsonPath("$.data[1].amount") { value(-10000) }
            jsonPath("$.data[1].balanceAfter") { value(90000) }
        }
    }
}
