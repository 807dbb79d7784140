/*
 * Tests the member endpoints: registration with cohort placement, validation and duplicate checks,
 * the filtered admin dashboard, detail, update, withdrawal and self lookup. Expected part and team
 * names come from seed rows: part 1 Backend, 2 Frontend, 3 Design; team 1 Alpha, 2 Beta.
 */
package com.galrelor.member

import com.galrelor.ApiTest
import java.util.UUID
import org.junit.jupiter.api.Test
import org.springframework.http.HttpMethod.DELETE
import org.springframework.http.HttpMethod.GET
import org.springframework.http.HttpMethod.POST
import org.springframework.http.HttpMethod.PUT

class MemberApiTest : ApiTest() {
    @Test
    fun `회원 등록은 기수와 파트, 팀을 붙여 돌려준다`() {
        send(
            POST, "/api/v1/admin/members",
            """{"loginId":"reg-${UUID.randomUUID()}","password":"pw","name":"kim","phone":"010-1","cohortId":1,"partId":2,"teamId":2}""",
        ).andExpect {
            status { isCreated() }
            jsonPath("$.success") { value(true) }
            jsonPath("$.data.status") { value("ACTIVE") }
            jsonPath("$.data.generation") { value(1) }
            jsonPath("$.data.partName") { value("Frontend") }
            jsonPath("$.data.teamName") { value("Beta") }
        }
    }

    @Test
    fun `중복 로그인 아이디는 409, 빈 필수 필드는 400`() {
        // The body omits partId and teamId and still registers, and the same body is reused for
        // the duplicate case.
        val body = """{"loginId":"dup-${UUID.randomUUID()}","password":"pw","name":"kim","phone":"010-1","cohortId":1}"""
        send(POST, "/api/v1/admin/members", body).andExpect { status { isCreated() } }
        // Posting the identical body again reuses its loginId, which gives 409 DUPLICATE_LOGIN_ID.
        expectError(send(POST, "/api/v1/admin/members", body), 409, "DUPLICATE_LOGIN_ID")
        // Replacing the name with a single space makes it blank. Although the loginId is already
        // taken, the response is 400 rather than 409, so validation runs first.
        send(POST, "/api/v1/admin/members", body.replace("\"kim\"", "\" \"")).andExpect { status { isBadRequest() } }
    }

    @Test
    fun `대시보드는 검색과 파트 필터를 적용하고 보증금을 보여준다`() {
        // A unique name prefix keeps the search from matching members created by other tests.
        val name = "dash${UUID.randomUUID().toString().take(8)}"
        val backend = newMember(name, partId = 1)
        val frontend = newMember(name, partId = 2)

        send(GET, "/api/v1/admin/members?searchType=name&searchValue=$name").andExpect {
            status { isOk() }
            jsonPath("$.data.totalElements") { value(2) }
        }
        // partName and generation narrow the name search to the Frontend member, whose deposit
        // shows the starting 100000.
        send(GET, "/api/v1/admin/members?searchType=name&searchValue=$name&partName=Frontend&generation=1").andExpect {
            jsonPath("$.data.totalElements") { value(1) }
            jsonPath("$.data.content[0].id") { value(frontend) }
            jsonPath("$.data.content[0].deposit") { value(100000) }
        }
        // 필터는 첫 페이지 밖의 회원까지 찾는다.
        send(GET, "/api/v1/admin/members?searchType=name&searchValue=$name&partName=Backend&size=1").andExpect {
            // totalElements counts only the filtered matches, not every result of the name search.
            jsonPath("$.data.totalElements") { value(1) }
            jsonPath("$.data.content[0].id") { value(backend) }
        }
    }

    @Test
    fun `관리자 상세 조회는 기수 정보를 포함한다`() {
        val id = newMember(partId = 3, teamId = 2)
        send(GET, "/api/v1/admin/members/$id").andExpect {
            status { isOk() }
            jsonPath("$.data.generation") { value(1) }
            jsonPath("$.data.partName") { value("Design") }
            jsonPath("$.data.teamName") { value("Beta") }
        }
    }

    @Test
    fun `회원 수정은 이름과 파트, 팀을 바꾼다`() {
        val id = newMember()
        // The update body carries cohortId with the new part and team ids, and the response
        // resolves them to names.
        send(PUT, "/api/v1/admin/members/$id", """{"name":"lee","cohortId":1,"partId":3,"teamId":2}""").andExpect {
            status { isOk() }
            jsonPath("$.data.name") { value("lee") }
            jsonPath("$.data.partName") { value("Design") }
            jsonPath("$.data.teamName") { value("Beta") }
        }
    }

    @Test
    fun `탈퇴는 한 번만 된다`() {
        val id = newMember()
        // Withdrawal is a DELETE that returns the member with status WITHDRAWN; the record stays,
        // which is why the repeat call gets a 409.
        send(DELETE, "/api/v1/admin/members/$id").andExpect {
            status { isOk() }
            jsonPath("$.data.status") { value("WITHDRAWN") }
        }
        expectError(send(DELETE, "/api/v1/admin/members/$id"), 409, "MEMBER_ALREADY_WITHDRAWN")
    }

    @Test
    fun `회원 본인 조회`() {
        val id = newMember("self")
        // The non-admin path returns the member, and an account created by the admin endpoint has
        // role MEMBER.
        send(GET, "/api/v1/members/$id").andExpect {
            status { isOk() }
            jsonPath("$.data.name") { value("self") }
            jsonPath("$.data.role") { value("MEMBER") }
        }
    }
}
