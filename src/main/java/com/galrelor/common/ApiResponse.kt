package com.galrelor.common

/**
 * 공통 응답 본문: 성공이면 data, 실패면 ErrorCode의 code와 message를 담는다.
 */
data class ApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val code: String? = null,
    val message: String? = null,
) {
    companion object {
        fun <T> ok(data: T): ApiResponse<T> = ApiResponse(success = true, data = data)

        fun error(errorCode: ErrorCode): ApiResponse<Nothing> =
            ApiResponse(success = false, code = errorCode.name, message = errorCode.message)
    }
}
