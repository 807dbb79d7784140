/*
 * Serves the member-facing attendance endpoints under /api/v1: QR check-in, a member's own records
 * and a member's summary. Each handler passes its input unchanged to AttendanceService and wraps
 * the result with ApiResponse.ok. Check-in answers 201 Created and the reads answer 200.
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
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.ResponseStatus
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Attendance", description = "출결 API")
@RestController
@RequestMapping("/api/v1")
class AttendanceController(
    private val attendanceService: AttendanceService,
) {
    @Operation(summary = "QR 출석 체크")
    @PostMapping("/attendances")
    @ResponseStatus(HttpStatus.CREATED)
    fun checkIn(@Valid @RequestBody request: CheckInRequest): ApiResponse<AttendanceResponse> =
        ApiResponse.ok(attendanceService.checkIn(request))

    /**
     * memberId is a required query parameter, so a request without it is rejected before the
     * service runs.
     */
    @Operation(summary = "내 출결 기록 조회")
    @GetMapping("/attendances")
    fun getRecords(@RequestParam memberId: Long): ApiResponse<List<MyAttendanceRecordResponse>> =
        ApiResponse.ok(attendanceService.getRecords(memberId))

    /**
     * Here memberId comes from the path rather than from a query parameter.
     */
    @Operation(summary = "내 출결 요약 조회")
    @GetMapping("/members/{memberId}/attendance-summary")
    fun getAttendanceSummary(@PathVariable memberId: Long): ApiResponse<MyAttendanceSummaryResponse> =
        ApiResponse.ok(attendanceService.getAttendanceSummary(memberId))
}
