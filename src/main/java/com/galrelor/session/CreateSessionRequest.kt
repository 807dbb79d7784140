/*
 * Defines the create-session body, where @field: puts each constraint on the backing field so bean
 * validation checks it.
 */
package com.galrelor.session

import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotNull
import java.time.LocalDate
import java.time.LocalTime

data class CreateSessionRequest(
    @field:NotBlank
    val title: String,

    @field:NotNull
    val date: LocalDate,

    @field:NotNull
    val time: LocalTime,

    @field:NotBlank
    val location: String
)
