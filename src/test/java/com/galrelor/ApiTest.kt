/*
 * Base class for API tests that call the real endpoints through MockMvc and read state directly
 * from repositories. Each helper builds a JSON body by string interpolation and sends it. It then
 * either returns the ResultActionsDsl for further assertions or extracts $.data.id. QR codes are
 * read through QrCodeRepository because check-in needs a QR hash value.
 */
package com.galrelor

import com.galrelor.cohort.CohortMemberRepository
import com.galrelor.session.QrCodeRepository
import com.jayway.jsonpath.JsonPath
import java.time.Instant
import java.util.UUID
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.http.HttpMethod
import org.springframework.http.HttpMethod.POST
import org.springframework.http.HttpMethod.PUT
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.ResultActionsDsl
import org.springframework.test.web.servlet.request

/**
 * 실제 라우트를 H2와 시드 데이터(기수 1, 파트 1-3, 팀 1-2) 위에서 부른다. 테스트끼리 DB를 공유하므로
 * 각 테스트는 자기 회원과 일정을 새로 만든다.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {
    @Autowired
    lateinit var mockMvc: MockMvc

    @Autowired
    lateinit var qrCodeRepository: QrCodeRepository

    @Autowired
    lateinit var cohortMemberRepository: CohortMemberRepository

    /**
     * Sets the JSON content type only when a body is given, so GET and DELETE calls without a body
     * go out bare.
     */
    fun send(method: HttpMethod, url: String, body: String? = null): ResultActionsDsl =
        mockMvc.request(method, url) {
            if (body != null) {
                contentType = MediaType.APPLICATION_JSON
                content = body
            }
        }

    /**
     * Reads the id as Number because JsonPath may return an Integer or a Long, depending on the
     * value.
     */
    fun idOf(result: ResultActionsDsl): Long =
        JsonPath.read<Number>(result.andReturn().response.contentAsString, "$.data.id").toLong()

    fun expectError(result: ResultActionsDsl, httpStatus: Int, code: String) {
        result.andExpect {
            status { isEqualTo(httpStatus) }
            jsonPath("$.success") { value(false) }
            jsonPath("$.code") { value(code) }
        }
    }

    /**
     * A random UUID login id avoids DUPLICATE_LOGIN_ID clashes between tests that share the
     * database, and the helper asserts a 201 before extracting the id.
     */
    fun newMember(name: String = "tester", partId: Long = 1, teamId: Long = 1): Long = idOf(
        send(
            POST, "/api/v1/admin/members",
            """{"loginId":"${UUID.randomUUID()}","password":"pw","name":"$name","phone":"010-0000-0000",
               "cohortId":1,"partId":$partId,"teamId":$teamId}""",
        ).andExpect { status { isCreated() } }
    )

    /** 기본은 먼 미래의 진행 중 일정이라 체크인하면 PRESENT가 된다. */
    fun newSession(date: String = "2099-01-01", sessionStatus: String = "IN_PROGRESS"): Long {
        val id = idOf(
            send(POST, "/api/v1/admin/sessions", """{"title":"study","date":"$date","time":"19:00","location":"room"}""")
        )
        // A new session starts SCHEDULED, so any other requested status needs a follow-up PUT,
        // which must return 200.
        if (sessionStatus != "SCHEDULED") {
            send(PUT, "/api/v1/admin/sessions/$id", """{"status":"$sessionStatus"}""").andExpect { status { isOk() } }
        }
        return id
    }

    /**
     * Picks the session's QR whose expiry is later than now; the !! fails the test when no QR is
     * active.
     */
    fun activeQr(sessionId: Long) = qrCodeRepository.findBySessionIdAndExpiresAtAfter(sessionId, Instant.now())!!

    fun checkIn(hashValue: String, memberId: Long): ResultActionsDsl =
        send(POST, "/api/v1/attendances", """{"hashValue":"$hashValue","memberId":$memberId}""")

    /**
     * Checks in with the session's current active QR hash.
     */
    fun checkIn(sessionId: Long, memberId: Long): ResultActionsDsl = checkIn(activeQr(sessionId).hashValue, memberId)

    /**
     * single() also asserts that the member belongs to exactly one cohort.
     */
    fun cohortMemberOf(memberId: Long) = cohortMemberRepository.findByMemberId(memberId).single()
}
