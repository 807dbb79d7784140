/*
 * Partial-update body: any field left null keeps the session's current value.
 */
package com.galrelor.session

import java.time.LocalDate
import java.time.LocalTime

data class UpdateSessionRequest(
    val title: String? = null,
    val date: LocalDate? = null,
    val time: LocalTime? = null,
    val location: String? = null,
    val status: SessionStatus? = null
)
