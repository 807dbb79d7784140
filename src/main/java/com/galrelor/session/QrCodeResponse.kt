/*
 * Returns a QR code's identity, session, hash and validity window.
 */
package com.galrelor.session

import java.time.Instant

data class QrCodeResponse(
    val id: Long,
    val sessionId: Long,
    val hashValue: String,
    val createdAt: Instant,
    val expiresAt: Instant,
)
