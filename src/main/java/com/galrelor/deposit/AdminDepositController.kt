/*
 * Exposes one admin GET endpoint that returns a cohort member's deposit history wrapped in
 * ApiResponse.ok; the lookup and ordering are done by DepositService.
 */
package com.galrelor.deposit

import com.galrelor.common.ApiResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

/**
 * The path variable is the cohort membership id, not the member id, so callers must resolve it
 * first, as the deposit test does through cohortMemberOf.
 */
@Tag(name = "Admin - Deposit", description = "관리자 보증금 관리 API")
@RestController
@RequestMapping("/api/v1/admin")
class AdminDepositController(
    private val depositService: DepositService
) {
    /**
     * Oldest first, so balanceAfter reads as a running balance.
     */
    @Operation(summary = "보증금 내역 조회")
    @GetMapping("/cohort-members/{cohortMemberId}/deposits")
    fun getHistory(@PathVariable cohortMemberId: Long): ApiResponse<List<DepositHistoryResponse>> =
        ApiResponse.ok(depositService.getHistory(cohortMemberId))
}
