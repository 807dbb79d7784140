/*
 * Kinds of deposit history entry; only PENALTY amounts are stored negated.
 */
package com.galrelor.deposit

enum class DepositType {
    INITIAL,
    PENALTY,
    REFUND
}
