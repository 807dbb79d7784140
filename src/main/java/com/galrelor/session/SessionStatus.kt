/*
 * Lifecycle states of a session; SessionService treats CANCELLED as final.
 */
package com.galrelor.session

enum class SessionStatus {
    SCHEDULED,
    IN_PROGRESS,
    COMPLETED,
    CANCELLED
}
