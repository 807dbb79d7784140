/*
 * Whether a member is active or has withdrawn.
 */
package com.galrelor.member

enum class MemberStatus {
    ACTIVE,
    WITHDRAWN
}
