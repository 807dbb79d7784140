/*
 * Keeps each cohort member's deposit balance and a history of changes to it. Each method that
 * changes the balance loads the CohortMember, changes its deposit, saves it, and then saves a
 * DepositHistory row with the signed amount and the balance that resulted. The class-wide
 * read-only transaction is overridden by @Transactional on the writing methods, so the balance
 * change and the history row commit or roll back together. recordInitial leaves the balance as it
 * is and only records the deposit the member already holds.
 */
package com.galrelor.deposit

import com.galrelor.cohort.CohortMemberRepository
import com.galrelor.common.BusinessException
import com.galrelor.common.ErrorCode
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
@Transactional(readOnly = true)
class DepositService(
    private val depositHistoryRepository: DepositHistoryRepository,
    private val cohortMemberRepository: CohortMemberRepository,
) {
    @Transactional
    fun recordInitial(cohortMemberId: Long, amount: Int) {
        // findById returns an Optional, and an unknown id becomes COHORT_MEMBER_NOT_FOUND before
        // anything is written.
        val cm = cohortMemberRepository.findById(cohortMemberId)
            .orElseThrow { BusinessException(ErrorCode.COHORT_MEMBER_NOT_FOUND) }
        // balanceAfter is read from cm.deposit as it is stored and the amount argument is not
        // added, so the member's initial deposit must already be set.
        depositHistoryRepository.save(
            DepositHistory(
                cohortMemberId = cohortMemberId,
                type = DepositType.INITIAL,
                amount = amount,
                balanceAfter = cm.deposit,
                description = "초기 보증금"
            )
        )
    }

    @Transactional
    fun deductPenalty(cohortMemberId: Long, amount: Int, attendanceId: Long?, description: String?): DepositHistory {
        val cm = cohortMemberRepository.findById(cohortMemberId)
            .orElseThrow { BusinessException(ErrorCode.COHORT_MEMBER_NOT_FOUND) }

        // A deduction equal to the balance is allowed: a deposit of 10000 with a penalty of 10000
        // leaves 0, while a penalty of 10001 throws.
        if (cm.deposit < amount) {
            throw BusinessException(ErrorCode.DEPOSIT_INSUFFICIENT)
        }

        cm.deposit -= amount
        cohortMemberRepository.save(cm)

        // Penalties are stored negated: a penalty of 3000 taken from 10000 is recorded as amount
        // -3000 and balanceAfter 7000.
        return depositHistoryRepository.save(
            DepositHistory(
                cohortMemberId = cohortMemberId,
                type = DepositType.PENALTY,
                amount = -amount,
                balanceAfter = cm.deposit,
                attendanceId = attendanceId,
                description = description
            )
        )
    }

    @Transactional
    fun refund(cohortMemberId: Long, amount: Int, attendanceId: Long?, description: String?): DepositHistory {
        val cm = cohortMemberRepository.findById(cohortMemberId)
            .orElseThrow { BusinessException(ErrorCode.COHORT_MEMBER_NOT_FOUND) }

        // A refund adds the amount to the balance and records it positive: 7000 plus 3000 is
        // recorded as amount 3000 and balanceAfter 10000.
        cm.deposit += amount
        cohortMemberRepository.save(cm)

        return depositHistoryRepository.save(
            DepositHistory(
                cohortMemberId = cohortMemberId,
                type = DepositType.REFUND,
                amount = amount,
                balanceAfter = cm.deposit,
                attendanceId = attendanceId,
                description = description
            )
        )
    }

    fun getHistory(cohortMemberId: Long): List<DepositHistoryResponse> {
        // The existence check separates an unknown member, which throws, from a known member with
        // no history, which gives an empty list.
        if (!cohortMemberRepository.existsById(cohortMemberId)) {
            throw BusinessException(ErrorCode.COHORT_MEMBER_NOT_FOUND)
        }
        return depositHistoryRepository.findByCohortMemberIdOrderByCreatedAtAsc(cohortMemberId)
            .map { it.toResponse() }
    }

    private fun DepositHistory.toResponse() = DepositHistoryResponse(
        id = id,
        cohortMemberId = cohortMemberId,
        type = type,
        amount = amount,
        balanceAfter = balanceAfter,
        attendanceId = attendanceId,
        description = description,
        createdAt = createdAt
    )
}
