/*
 * Registration body; @field: places NotBlank on the backing fields so @Valid checks them, while
 * cohortId is required and partId and teamId may be null.
 */
package com.galrelor.member

import jakarta.validation.constraints.NotBlank

data class CreateMemberRequest(
    @field:NotBlank
    val loginId: String,
    @field:NotBlank
    val password: String,
    @field:NotBlank
    val name: String,
    @field:NotBlank
    val phone: String,
    val cohortId: Long,
    val partId: Long? = null,
    val teamId: Long? = null,
)
