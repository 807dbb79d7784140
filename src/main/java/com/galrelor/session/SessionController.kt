/*
 * Serves the member session listing over HTTP by returning SessionService's result wrapped in
 * ApiResponse.ok.
 */
package com.galrelor.session

import com.galrelor.common.ApiResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Session", description = "일정 API")
@RestController
@RequestMapping("/api/v1/sessions")
class SessionController(
    private val sessionService: SessionService,
) {

    /**
     * GET /api/v1/sessions reads no query parameters or path variables, so every request produces
     * its list from the same no-argument listForMember call.
     */
    @Operation(summary = "일정 목록 조회 (취소 제외)")
    @GetMapping
    fun list(): ApiResponse<List<MemberSessionResponse>> =
        ApiResponse.ok(sessionService.listForMember())
}
