/*
 * Lists the four outcomes an attendance record can take.
 */
package com.galrelor.attendance

enum class AttendanceStatus {
    PRESENT,
    ABSENT,
    LATE,
    EXCUSED
}
