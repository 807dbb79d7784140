/*
 * Exposes admin endpoints for listing, creating, updating and deleting sessions under
 * /api/v1/admin/sessions. Each handler passes its inputs straight to SessionService and wraps the
 * returned data in ApiResponse.ok. Request bodies are checked with @Valid first, so a body that
 * breaks its constraints never reaches the service.
 */
package com.galrelor.session

import com.galrelor.common.ApiResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import java.time.LocalDate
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

@Tag(name = "Admin - Session", description = "관리자 일정 관리 API")
@RestController
@RequestMapping("/api/v1/admin/sessions")
class AdminSessionController(
    private val sessionService: SessionService
) {
    /**
     * All three filters are optional. An omitted filter reaches the service as null, and how nulls
     * narrow the list is decided by SessionService.
     */
    @Operation(summary = "일정 목록 조회")
    @GetMapping
    fun list(
        @RequestParam(required = false) dateFrom: LocalDate?,
        @RequestParam(required = false) dateTo: LocalDate?,
        @RequestParam(required = false) status: SessionStatus?
    ): ApiResponse<List<SessionResponse>> =
        ApiResponse.ok(sessionService.list(dateFrom, dateTo, status))

    /**
     * Answers 201 on success, unlike update and delete, which use the default 200.
     */
    @Operation(summary = "일정 생성")
    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    fun create(@Valid @RequestBody request: CreateSessionRequest): ApiResponse<SessionResponse> =
        ApiResponse.ok(sessionService.create(request))

    @Operation(summary = "일정 수정")
    @PutMapping("/{id}")
    fun update(@PathVariable id: Long, @Valid @RequestBody request: UpdateSessionRequest): ApiResponse<SessionResponse> =
        ApiResponse.ok(sessionService.update(id, request))

    /**
     * Still returns a SessionResponse from the service, so the caller sees the session's resulting
     * state.
     */
    @Operation(summary = "일정 삭제 (취소)")
    @DeleteMapping("/{id}")
    fun delete(@PathVariable id: Long): ApiResponse<SessionResponse> =
        ApiResponse.ok(sessionService.delete(id))
}
