/*
 * Read-only endpoint for members outside the admin path. GET /api/v1/members/{id} returns
 * MemberService.getById as a MemberDetailResponse, a different method and response type from the
 * admin detail endpoint, which calls getDetail and returns MemberResponse.
 */
package com.galrelor.member

import com.galrelor.common.ApiResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Member", description = "회원 API")
@RestController
@RequestMapping("/api/v1/members")
class MemberController(
    private val memberService: MemberService,
) {
    @Operation(summary = "회원 조회")
    @GetMapping("/{id}")
    fun getById(@PathVariable id: Long): ApiResponse<MemberDetailResponse> {
        return ApiResponse.ok(memberService.getById(id))
    }
}
