/*
 * Holds optional member fields for an update; each defaults to null when omitted.
 */
package com.galrelor.member

data class UpdateMemberRequest(
    val name: String? = null,
    val phone: String? = null,
    val cohortId: Long? = null,
    val partId: Long? = null,
    val teamId: Long? = null
)
