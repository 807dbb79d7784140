/*
 * Admin REST endpoints under /api/v1/admin/members for registering, listing, viewing, updating and
 * withdrawing members. Each handler hands its inputs straight to MemberService and wraps the
 * result with ApiResponse.ok. @Valid request bodies are checked before the handler runs, so a
 * blank CreateMemberRequest field never reaches the service.
 */
package com.galrelor.member

import com.galrelor.common.ApiResponse
import com.galrelor.common.PageResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.ResponseStatus
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Admin - Member", description = "관리자 회원 관리 API")
@RestController
@RequestMapping("/api/v1/admin/members")
class AdminMemberController(
    private val memberService: MemberService,
) {
    @Operation(summary = "회원 등록")
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    fun register(@Valid @RequestBody request: CreateMemberRequest): ApiResponse<MemberResponse> {
        return ApiResponse.ok(memberService.register(request))
    }

    @Operation(summary = "회원 대시보드 조회")
    @GetMapping
    fun getDashboard(
        @RequestParam(defaultValue = "0") page: Int,
        @RequestParam(defaultValue = "10") size: Int,
        @RequestParam(required = false) searchType: String?,
        @RequestParam(required = false) searchValue: String?,
        @RequestParam(required = false) generation: Int?,
        @RequestParam(required = false) partName: String?,
        @RequestParam(required = false) teamName: String?,
        @RequestParam(required = false) status: MemberStatus?,
    ): ApiResponse<PageResponse<MemberDashboardResponse>> {
        // The arguments are passed by position, so their order has to match the parameter order of
        // MemberService.getDashboard.
        return ApiResponse.ok(
            memberService.getDashboard(
                page, size, searchType, searchValue,
                generation, partName, teamName, status
            )
        )
    }

    @Operation(summary = "회원 상세 조회")
    @GetMapping("/{id}")
    fun getDetail(@PathVariable id: Long): ApiResponse<MemberResponse> {
        return ApiResponse.ok(memberService.getDetail(id))
    }

    @Operation(summary = "회원 수정")
    @PutMapping("/{id}")
    fun update(
        @PathVariable id: Long,
        @Valid @RequestBody request: UpdateMemberRequest,
    ): ApiResponse<MemberResponse> {
        return ApiResponse.ok(memberService.update(id, request))
    }

    @Operation(summary = "회원 탈퇴")
    @DeleteMapping("/{id}")
    fun withdraw(@PathVariable id: Long): ApiResponse<WithdrawResponse> {
        return ApiResponse.ok(memberService.withdraw(id))
    }
}
