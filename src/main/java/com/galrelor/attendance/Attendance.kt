/*
 * Maps one attendance row for each session and member pair, with the pair kept unique by a table
 * constraint. Constructor parameters seed the mapped properties, so sessionId, memberId and id are
 * fixed after creation while the other fields can be changed in place. The companion supplies the
 * penalty formula keyed on status.
 */
package com.galrelor.attendance

import com.galrelor.common.BaseTimeEntity
import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.EnumType
import jakarta.persistence.Enumerated
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table
import jakarta.persistence.UniqueConstraint
import java.time.Instant

@Entity
@Table(
    name = "attendance",
    uniqueConstraints = [UniqueConstraint(columnNames = ["sessionId", "memberId"])],
)
class Attendance(
    sessionId: Long,
    memberId: Long,
    qrCodeId: Long? = null,
    status: AttendanceStatus,
    lateMinutes: Int? = null,
    penaltyAmount: Int = 0,
    reason: String? = null,
    checkedInAt: Instant? = null,
    id: Long = 0,
) : BaseTimeEntity() {
    @Column(nullable = false)
    val sessionId: Long = sessionId

    @Column(nullable = false)
    val memberId: Long = memberId

    @Column
    var qrCodeId: Long? = qrCodeId

    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    var status: AttendanceStatus = status

    @Column
    var lateMinutes: Int? = lateMinutes

    @Column(nullable = false)
    var penaltyAmount: Int = penaltyAmount

    @Column
    var reason: String? = reason

    @Column
    var checkedInAt: Instant? = checkedInAt

    /**
     * The default of 0 stands until the database identity column assigns the real id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long = id

    companion object {
        /**
         * LATE costs 500 per minute capped at 10000, so 7 minutes give 3500 and 25 minutes give
         * 10000, with null minutes counted as 0. ABSENT is a flat 10000, and PRESENT and EXCUSED
         * cost nothing.
         */
        fun calculatePenalty(status: AttendanceStatus, lateMinutes: Int?): Int =
            when (status) {
                AttendanceStatus.PRESENT -> 0
                AttendanceStatus.ABSENT -> 10000
                AttendanceStatus.LATE -> minOf((lateMinutes ?: 0) * 500, 10000)
                AttendanceStatus.EXCUSED -> 0
            }
    }
}
