/*
 * Persists a QR hash for a session with an expiry instant, and the database rejects a repeated
 * (sessionId, hashValue) pair; isExpired compares the current time against expiresAt.
 */
package com.galrelor.session

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table
import jakarta.persistence.UniqueConstraint
import java.time.Instant

@Entity
@Table(
    name = "qr_code",
    uniqueConstraints = [UniqueConstraint(columnNames = ["sessionId", "hashValue"])]
)
class QrCode(
    @Column(nullable = false)
    val sessionId: Long,

    @Column(nullable = false)
    val hashValue: String,

    @Column(nullable = false, updatable = false)
    val createdAt: Instant = Instant.now(),

    @Column(nullable = false)
    var expiresAt: Instant,

    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long = 0,
) {
    /**
     * The check is strictly after, so at exactly expiresAt the code still counts as not expired.
     */
    fun isExpired(): Boolean = Instant.now().isAfter(expiresAt)
}
