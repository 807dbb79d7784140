/*
 * Converts any BusinessException that reaches a controller into its error code's HTTP status and
 * an ApiResponse error body; no other exception type is handled here.
 */
package com.galrelor.common

import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.ExceptionHandler
import org.springframework.web.bind.annotation.RestControllerAdvice

@RestControllerAdvice
class GlobalExceptionHandler {
    @ExceptionHandler(BusinessException::class)
    fun handleBusinessException(e: BusinessException): ResponseEntity<ApiResponse<Nothing>> =
        ResponseEntity.status(e.errorCode.status).body(ApiResponse.error(e.errorCode))
}
