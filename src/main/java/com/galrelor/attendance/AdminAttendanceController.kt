/*
 * Exposes the admin attendance endpoints under /api/v1/admin/attendances. Each handler binds its
 * path variables or JSON body, hands them unchanged to AttendanceService and wraps the returned
 * value with ApiResponse.ok. The controller keeps no state and applies no rules of its own beyond
 * bean validation of request bodies. Registration answers 201 Created, while the update and the
 * three read endpoints answer with the default 200.
 */
package com.galrelor.attendance

import com.galrelor.common.ApiResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.ResponseStatus
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Admin - Attendance", description = "관리자 출결 관리 API")
@RestController
@RequestMapping("/api/v1/admin/attendances")
class AdminAttendanceController(
    private val attendanceService: AttendanceService,
) {
    @Operation(summary = "출결 등록")
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    fun register(@Valid @RequestBody request: AdminRegisterAttendanceRequest): ApiResponse<AttendanceResponse> =
        ApiResponse.ok(attendanceService.register(request))

    /**
     * The record to change is chosen by the path id, and the body carries the new status, late
     * minutes and reason.
     */
    @Operation(summary = "출결 수정")
    @PutMapping("/{id}")
    fun update(
        @PathVariable id: Long,
        @Valid @RequestBody request: AdminUpdateAttendanceRequest,
    ): ApiResponse<AttendanceResponse> =
        ApiResponse.ok(attendanceService.update(id, request))

    /**
     * This route differs from the per-session list below only by the /summary suffix, so the two
     * map to separate handlers.
     */
    @Operation(summary = "일정별 회원 출결 요약 목록")
    @GetMapping("/sessions/{sessionId}/summary")
    fun getMemberSummaryList(@PathVariable sessionId: Long): ApiResponse<List<MemberAttendanceSummaryResponse>> =
        ApiResponse.ok(attendanceService.getMemberSummaryList(sessionId))

    @Operation(summary = "회원 출결 상세 정보")
    @GetMapping("/members/{memberId}")
    fun getMemberAttendanceInfo(@PathVariable memberId: Long): ApiResponse<MemberAttendanceInfoResponse> =
        ApiResponse.ok(attendanceService.getMemberAttendanceInfo(memberId))

    @Operation(summary = "일정별 출결 목록")
    @GetMapping("/sessions/{sessionId}")
    fun getMemberSessionAttendances(@PathVariable sessionId: Long): ApiResponse<MemberSessionAttendanceResponse> =
        ApiResponse.ok(attendanceService.getMemberSessionAttendances(sessionId))
}
