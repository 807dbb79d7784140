/*
 * Exposes admin endpoints under /api/v1/admin that create a QR code for a session and renew an
 * existing one. Each handler passes its path id to QrCodeService and wraps the resulting
 * QrCodeResponse in ApiResponse.ok.
 */
package com.galrelor.session

import com.galrelor.common.ApiResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.http.HttpStatus
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.ResponseStatus
import org.springframework.web.bind.annotation.RestController

@Tag(name = "Admin - QR Code", description = "관리자 QR 코드 관리 API")
@RestController
@RequestMapping("/api/v1/admin")
class AdminQrCodeController(
    private val qrCodeService: QrCodeService
) {
    /**
     * Creation is nested under the session path and answers 201 on success.
     */
    @Operation(summary = "QR 코드 생성")
    @PostMapping("/sessions/{sessionId}/qrcodes")
    @ResponseStatus(HttpStatus.CREATED)
    fun create(@PathVariable sessionId: Long): ApiResponse<QrCodeResponse> =
        ApiResponse.ok(qrCodeService.create(sessionId))

    /**
     * Renewal addresses the QR code by its own id, not the session's, and answers the default 200.
     */
    @Operation(summary = "QR 코드 갱신")
    @PutMapping("/qrcodes/{qrCodeId}")
    fun renew(@PathVariable qrCodeId: Long): ApiResponse<QrCodeResponse> =
        ApiResponse.ok(qrCodeService.renew(qrCodeId))
}
