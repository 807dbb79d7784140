/*
 * Tests the session endpoints and their QR codes: creation, admin filtering by date and status,
 * update, cancellation, the member list, and QR creation and renewal. A session starts SCHEDULED
 * with one active QR, and an active QR blocks creating another. Some tests therefore edit QrCode
 * rows directly through the repository to force expiry.
 */
package com.galrelor.session

import com.galrelor.ApiTest
import org.hamcrest.Matchers.hasItem
import org.hamcrest.Matchers.not
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod.DELETE
import org.springframework.http.HttpMethod.GET
import org.springframework.http.HttpMethod.POST
import org.springframework.http.HttpMethod.PUT

class SessionApiTest : ApiTest() {
    @Test
    fun `일정 생성은 첫 QR을 함께 만든다`() {
        send(POST, "/api/v1/admin/sessions", """{"title":"week1","date":"2099-02-01","time":"19:00","location":"room"}""")
            .andExpect {
                status { isCreated() }
                jsonPath("$.data.status") { value("SCHEDULED") }
                jsonPath("$.data.qrActive") { value(true) }
                jsonPath("$.data.attendanceSummary.total") { value(0) }
            }
    }

    @Test
    fun `관리자 일정 목록은 날짜와 상태로 거른다`() {
        // Dates in 2091 keep this range clear of the 2099 and 2020 sessions that other tests
        // create.
        val scheduled = newSession("2091-03-01", "SCHEDULED")
        val inProgress = newSession("2091-03-02")
        newSession("2091-03-03")

        // Both range ends are inclusive, results are sorted by date descending so 03-02 comes
        // before 03-01, and 03-03 is excluded.
        send(GET, "/api/v1/admin/sessions?dateFrom=2091-03-01&dateTo=2091-03-02").andExpect {
            status { isOk() }
            jsonPath("$.data.length()") { value(2) }
            jsonPath("$.data[0].id") { value(inProgress) }
            jsonPath("$.data[1].id") { value(scheduled) }
        }
        // Adding status narrows the result to the SCHEDULED session.
        send(GET, "/api/v1/admin/sessions?dateFrom=2091-03-01&dateTo=2091-03-02&status=SCHEDULED").andExpect {
            jsonPath("$.data.length()") { value(1) }
            jsonPath("$.data[0].id") { value(scheduled) }
        }
    }

    @Test
    fun `일정 수정`() {
        val id = newSession(sessionStatus = "SCHEDULED")
        // Fields left out of the body, such as location, keep their values, so the update is
        // partial.
        send(PUT, "/api/v1/admin/sessions/$id", """{"title":"renamed","status":"COMPLETED"}""").andExpect {
            status { isOk() }
            jsonPath("$.data.title") { value("renamed") }
            jsonPath("$.data.status") { value("COMPLETED") }
            jsonPath("$.data.location") { value("room") }
        }
    }

    @Test
    fun `취소한 일정은 수정도 재취소도 안 된다`() {
        val id = newSession()
        // Cancellation is a DELETE that keeps the session and sets its status to CANCELLED.
        send(DELETE, "/api/v1/admin/sessions/$id").andExpect {
            status { isOk() }
            jsonPath("$.data.status") { value("CANCELLED") }
        }
        // A second cancel and any edit of a cancelled session both give 409
        // SESSION_ALREADY_CANCELLED.
        expectError(send(DELETE, "/api/v1/admin/sessions/$id"), 409, "SESSION_ALREADY_CANCELLED")
        expectError(send(PUT, "/api/v1/admin/sessions/$id", """{"title":"x"}"""), 409, "SESSION_ALREADY_CANCELLED")
    }

    @Test
    fun `회원 일정 목록은 취소된 일정을 뺀다`() {
        val kept = newSession()
        val cancelled = newSession()
        send(DELETE, "/api/v1/admin/sessions/$cancelled")
        // Sessions from other tests also appear in this list, so the check uses hasItem and
        // not(hasItem) instead of exact contents.
        send(GET, "/api/v1/sessions").andExpect {
            status { isOk() }
            jsonPath("$.data[*].id") { value(hasItem(kept.toInt())) }
            jsonPath("$.data[*].id") { value(not(hasItem(cancelled.toInt()))) }
        }
    }

    @Test
    fun `활성 QR이 있으면 생성은 거부되고, 만료되면 새로 만든다`() {
        val sessionId = newSession()
        // The QR created with the session is still active, so explicit creation is refused.
        expectError(send(POST, "/api/v1/admin/sessions/$sessionId/qrcodes"), 409, "QR_ALREADY_ACTIVE")

        val first = activeQr(sessionId)
        // Setting expiresAt equal to createdAt puts the expiry in the past, which lets creation
        // proceed.
        first.expiresAt = first.createdAt
        qrCodeRepository.save(first)
        send(POST, "/api/v1/admin/sessions/$sessionId/qrcodes").andExpect {
            status { isCreated() }
            jsonPath("$.data.sessionId") { value(sessionId) }
        }
        // The active QR is now the new one, not the first.
        assertNotEquals(first.id, activeQr(sessionId).id)
    }

    @Test
    fun `QR 갱신은 기존 QR을 만료시키고 새 QR을 만든다`() {
        val sessionId = newSession()
        val old = activeQr(sessionId)
        // Renewal is a PUT on the QR id that returns the new QR, whose id becomes the active one.
        val newId = idOf(send(PUT, "/api/v1/admin/qrcodes/${old.id}").andExpect { status { isOk() } })
        // The old QR is kept and marked expired rather than deleted.
        assertTrue(qrCodeRepository.findById(old.id).get().isExpired())
        assertEquals(newId, activeQr(sessionId).id)

        // 이미 만료된 QR로 갱신해도 활성 QR은 하나만 남는다.
        val newestId = idOf(send(PUT, "/api/v1/admin/qrcodes/${old.id}").andExpect { status { isOk() } })
        // The activeQr lookup expects a single match and finds the newest renewal, so the QR from
        // the first renewal was expired too.
        assertEquals(newestId, activeQr(sessionId).id)
    }
}
