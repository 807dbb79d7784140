/*
 * Unit-tests the penalty formula without Spring, checking the per-minute rate, the cap and the
 * statuses that carry no penalty.
 */
package com.galrelor.attendance

import com.galrelor.attendance.AttendanceStatus.ABSENT
import com.galrelor.attendance.AttendanceStatus.EXCUSED
import com.galrelor.attendance.AttendanceStatus.LATE
import com.galrelor.attendance.AttendanceStatus.PRESENT
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class AttendanceTest {
    @Test
    fun `지각은 분당 500원에 최대 10000원, 결석은 10000원, 출석과 공결은 0원`() {
        // 7 × 500 = 3500, which is below the cap.
        assertEquals(3500, Attendance.calculatePenalty(LATE, 7))
        // 21 × 500 = 10500, which is capped to 10000.
        assertEquals(10000, Attendance.calculatePenalty(LATE, 21))
        assertEquals(10000, Attendance.calculatePenalty(ABSENT, null))
        assertEquals(0, Attendance.calculatePenalty(PRESENT, null))
        assertEquals(0, Attendance.calculatePenalty(EXCUSED, null))
    }
}
