/*
 * The two roles a member account can hold.
 */
package com.galrelor.member

enum class MemberRole {
    MEMBER,
    ADMIN
}
