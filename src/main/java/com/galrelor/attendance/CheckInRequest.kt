/*
 * Check-in request body: a non-blank QR hash value and the member's id.
 */
package com.galrelor.attendance

import jakarta.validation.constraints.NotBlank

data class CheckInRequest(
    @field:NotBlank val hashValue: String,
    val memberId: Long,
)
