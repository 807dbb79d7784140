/*
 * Each constant pairs an HTTP status with a Korean user-facing message. GlobalExceptionHandler
 * answers a thrown BusinessException with that status and puts the constant's name in the response
 * code field. Renaming a constant therefore changes the code string that clients and tests assert
 * on.
 */
package com.galrelor.common

import org.springframework.http.HttpStatus

/**
 * 서비스가 던지는 오류: 찾을 수 없음은 404, 중복·이미 처리된 상태는 409, 나머지는 400.
 */
enum class ErrorCode(val status: HttpStatus, val message: String) {
    COHORT_NOT_FOUND(HttpStatus.NOT_FOUND, "기수를 찾을 수 없습니다."),
    COHORT_MEMBER_NOT_FOUND(HttpStatus.NOT_FOUND, "기수 회원을 찾을 수 없습니다."),
    MEMBER_NOT_FOUND(HttpStatus.NOT_FOUND, "회원을 찾을 수 없습니다."),
    /**
     * MEMBER_WITHDRAWN (400) is returned when a withdrawn member acts, for example by checking in.
     * MEMBER_ALREADY_WITHDRAWN (409) is returned when a member is withdrawn twice.
     */
    MEMBER_WITHDRAWN(HttpStatus.BAD_REQUEST, "탈퇴한 회원입니다."),
    MEMBER_ALREADY_WITHDRAWN(HttpStatus.CONFLICT, "이미 탈퇴한 회원입니다."),
    DUPLICATE_LOGIN_ID(HttpStatus.CONFLICT, "이미 사용 중인 로그인 아이디입니다."),
    PART_NOT_FOUND(HttpStatus.NOT_FOUND, "파트를 찾을 수 없습니다."),
    TEAM_NOT_FOUND(HttpStatus.NOT_FOUND, "팀을 찾을 수 없습니다."),
    SESSION_NOT_FOUND(HttpStatus.NOT_FOUND, "일정을 찾을 수 없습니다."),
    SESSION_NOT_IN_PROGRESS(HttpStatus.BAD_REQUEST, "진행 중인 일정이 아닙니다."),
    SESSION_ALREADY_CANCELLED(HttpStatus.CONFLICT, "이미 취소된 일정입니다."),
    /**
     * The check-in tests show the difference: QR_INVALID means no QR matches the hash, and
     * QR_EXPIRED means one matched but has expired.
     */
    QR_INVALID(HttpStatus.BAD_REQUEST, "유효하지 않은 QR 코드입니다."),
    QR_EXPIRED(HttpStatus.BAD_REQUEST, "만료된 QR 코드입니다."),
    QR_NOT_FOUND(HttpStatus.NOT_FOUND, "QR 코드를 찾을 수 없습니다."),
    QR_ALREADY_ACTIVE(HttpStatus.CONFLICT, "이미 활성화된 QR 코드가 있습니다."),
    ATTENDANCE_NOT_FOUND(HttpStatus.NOT_FOUND, "출결 기록을 찾을 수 없습니다."),
    ATTENDANCE_ALREADY_CHECKED(HttpStatus.CONFLICT, "이미 출결이 등록되었습니다."),
    EXCUSE_LIMIT_EXCEEDED(HttpStatus.BAD_REQUEST, "공결 횟수를 초과했습니다."),
    DEPOSIT_INSUFFICIENT(HttpStatus.BAD_REQUEST, "보증금 잔액이 부족합니다."),
}
