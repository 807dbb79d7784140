/*
 * Manages members and their cohort memberships. Registration validates the login id, cohort, part
 * and team, stores a bcrypt-hashed password, creates a membership and records an opening deposit
 * for it. The dashboard loads a page of members, then batch-loads their memberships, cohorts,
 * parts and teams into id-keyed maps, so each table is queried once per call rather than once per
 * member. Detail, update and withdraw load one member by id and throw MEMBER_NOT_FOUND when it is
 * absent. The class defaults to read-only transactions, and each writing method declares its own
 * writable transaction so its saves commit together.
 */
package com.galrelor.member

import at.favre.lib.crypto.bcrypt.BCrypt
import com.galrelor.cohort.Cohort
import com.galrelor.cohort.CohortMember
import com.galrelor.cohort.CohortMemberRepository
import com.galrelor.cohort.CohortRepository
import com.galrelor.cohort.Part
import com.galrelor.cohort.PartRepository
import com.galrelor.cohort.Team
import com.galrelor.cohort.TeamRepository
import com.galrelor.common.BusinessException
import com.galrelor.common.ErrorCode
import com.galrelor.common.PageResponse
import com.galrelor.deposit.DepositService
import org.springframework.data.domain.PageRequest
import org.springframework.data.domain.Pageable
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
@Transactional(readOnly = true)
class MemberService(
    private val memberRepository: MemberRepository,
    private val cohortRepository: CohortRepository,
    private val cohortMemberRepository: CohortMemberRepository,
    private val partRepository: PartRepository,
    private val teamRepository: TeamRepository,
    private val depositService: DepositService,
) {
    @Transactional
    fun register(request: CreateMemberRequest): MemberResponse {
        // Checked before any other lookup or save, so a taken login id fails without writing
        // anything.
        if (memberRepository.existsByLoginId(request.loginId)) {
            throw BusinessException(ErrorCode.DUPLICATE_LOGIN_ID)
        }

        val cohort = cohortRepository.findById(request.cohortId)
            .orElseThrow { BusinessException(ErrorCode.COHORT_NOT_FOUND) }

        // A null partId is allowed and means no part; only a non-null id has to exist.
        if (request.partId != null && !partRepository.existsById(request.partId)) {
            throw BusinessException(ErrorCode.PART_NOT_FOUND)
        }

        // Same rule as for the part: null means no team, and a given id has to exist.
        if (request.teamId != null && !teamRepository.existsById(request.teamId)) {
            throw BusinessException(ErrorCode.TEAM_NOT_FOUND)
        }

        // Cost 12 means 2^12 key-expansion rounds; the resulting string carries its own salt and
        // cost, so only this one column is stored.
        val hashedPassword = BCrypt.withDefaults().hashToString(12, request.password.toCharArray())
        val member = memberRepository.save(
            Member(
                loginId = request.loginId,
                password = hashedPassword,
                name = request.name,
                phone = request.phone,
            )
        )

        // Needs member.id from the saved entity, so the member has to be saved first.
        val cohortMember = cohortMemberRepository.save(
            CohortMember(
                cohortId = cohort.id,
                memberId = member.id,
                partId = request.partId,
                teamId = request.teamId,
            )
        )

        // The opening deposit of 100000 is recorded against the membership id, not the member id,
        // so it is tied to this cohort membership.
        depositService.recordInitial(cohortMember.id, 100000)

        // Parts and teams are loaded again only for their names, because the existsById checks
        // above return just a boolean.
        val part = request.partId?.let { partRepository.findById(it).orElse(null) }
        val team = request.teamId?.let { teamRepository.findById(it).orElse(null) }

        return toMemberResponse(member, cohort.generation, part?.name, team?.name)
    }

    fun getDashboard(
        page: Int,
        size: Int,
        searchType: String?,
        searchValue: String?,
        generation: Int?,
        partName: String?,
        teamName: String?,
        status: MemberStatus?,
    ): PageResponse<MemberDashboardResponse> {
        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException.
        val pageable = PageRequest.of(page, size)
        // The generation, part and team filters run in memory, so with any of them every member the
        // query matches is fetched, and the page is cut after filtering.
        val hasPostFilter = generation != null || partName != null || teamName != null
        val memberPage = memberRepository.findWithFilters(
            status, searchType, searchValue, if (hasPostFilter) Pageable.unpaged() else pageable,
        )

        // Ids of the fetched members only, so the lookups below cover just this page, or every
        // match when post-filtering.
        val memberIds = memberPage.content.map { it.id }
        // An empty id list skips the query and returns no memberships.
        val cohortMembers = if (memberIds.isNotEmpty()) {
            cohortMemberRepository.findByMemberIdIn(memberIds)
        } else {
            emptyList()
        }

        // groupBy keeps every membership of a member, since one member can belong to several
        // cohorts.
        val cohortMemberMap = cohortMembers.groupBy { it.memberId }
        val cohortIds = cohortMembers.map { it.cohortId }.distinct()
        // Cohort, part and team lookups share one pattern: distinct ids, one batch query, then a
        // map keyed by id.
        val cohorts = if (cohortIds.isNotEmpty()) cohortRepository.findAllById(cohortIds) else emptyList()
        val cohortMap = cohorts.associateBy { it.id }

        val partIds = cohortMembers.mapNotNull { it.partId }.distinct()
        val parts = if (partIds.isNotEmpty()) partRepository.findAllById(partIds) else emptyList()
        val partMap = parts.associateBy { it.id }

        val teamIds = cohortMembers.mapNotNull { it.teamId }.distinct()
        val teams = if (teamIds.isNotEmpty()) teamRepository.findAllById(teamIds) else emptyList()
        val teamMap = teams.associateBy { it.id }

        // Declared var because the generation, part and team filters below replace it.
        var dashboardItems = memberPage.content.map { member ->
            // Of several memberships, the one that matches the generation, part and team filters
            // is shown.
            val cm = cohortMemberMap[member.id]?.let { list ->
                list.firstOrNull {
                    (generation == null || cohortMap[it.cohortId]?.generation == generation) &&
                        (partName == null || partMap[it.partId]?.name == partName) &&
                        (teamName == null || teamMap[it.teamId]?.name == teamName)
                } ?: list.firstOrNull()
            }
            // cm is null for a member with no membership, which leaves generation, part, team and
            // deposit null in the response.
            val cohort = cm?.let { cohortMap[it.cohortId] }
            val part = cm?.partId?.let { partMap[it] }
            val team = cm?.teamId?.let { teamMap[it] }

            MemberDashboardResponse(
                id = member.id,
                loginId = member.loginId,
                name = member.name,
                phone = member.phone,
                status = member.status,
                role = member.role,
                generation = cohort?.generation,
                partName = part?.name,
                teamName = team?.name,
                deposit = cm?.deposit,
                createdAt = member.createdAt,
                updatedAt = member.updatedAt,
            )
        }

        // Runs after the membership choice above: if no membership matched, the fallback first
        // membership fails here and the member is dropped.
        if (generation != null) {
            dashboardItems = dashboardItems.filter { it.generation == generation }
        }
        if (partName != null) {
            dashboardItems = dashboardItems.filter { it.partName == partName }
        }
        if (teamName != null) {
            dashboardItems = dashboardItems.filter { it.teamName == teamName }
        }

        // Post-filtered results are paged here, over all filtered items
        return if (hasPostFilter) {
            // Example: 23 items with size 10 chunk into 10, 10 and 3; page 2 returns 3 items, page
            // 3 an empty list, and totalPages is (23 + 10 - 1) / 10 = 3.
            PageResponse(
                content = dashboardItems.chunked(size).getOrElse(page) { emptyList() },
                page = page,
                size = size,
                totalElements = dashboardItems.size.toLong(),
                totalPages = ((dashboardItems.size + size - 1L) / size).toInt(),
            )
        } else {
            // Without post-filters the database already paged the query, so its page number, size
            // and totals are passed through.
            PageResponse(
                content = dashboardItems,
                page = memberPage.number,
                size = memberPage.size,
                totalElements = memberPage.totalElements,
                totalPages = memberPage.totalPages,
            )
        }
    }

    /**
     * With several memberships, the reported one is whichever findByMemberId returns first.
     */
    fun getDetail(memberId: Long): MemberResponse {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        val cohortMember = cohortMemberRepository.findByMemberId(memberId).firstOrNull()
        val cohort = cohortMember?.let {
            cohortRepository.findById(it.cohortId).orElse(null)
        }
        val part = cohortMember?.partId?.let { partRepository.findById(it).orElse(null) }
        val team = cohortMember?.teamId?.let { teamRepository.findById(it).orElse(null) }

        return toMemberResponse(member, cohort?.generation, part?.name, team?.name)
    }

    @Transactional
    fun update(memberId: Long, request: UpdateMemberRequest): MemberResponse {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        // Null fields in the request leave the stored values alone, so name and phone can be
        // changed but never cleared.
        request.name?.let { member.name = it }
        request.phone?.let { member.phone = it }

        // Memberships change only when a cohortId is given; partId and teamId are then written
        // even when null, which clears them on an existing membership.
        if (request.cohortId != null) {
            val cohort = cohortRepository.findById(request.cohortId)
                .orElseThrow { BusinessException(ErrorCode.COHORT_NOT_FOUND) }

            if (request.partId != null && !partRepository.existsById(request.partId)) {
                throw BusinessException(ErrorCode.PART_NOT_FOUND)
            }
            if (request.teamId != null && !teamRepository.existsById(request.teamId)) {
                throw BusinessException(ErrorCode.TEAM_NOT_FOUND)
            }

            // Each member keeps at most one membership per cohort here: a match is updated in
            // place, otherwise one is added, and memberships in other cohorts stay as they are.
            val existing = cohortMemberRepository.findByCohortIdAndMemberId(cohort.id, memberId)
            if (existing != null) {
                existing.partId = request.partId
                existing.teamId = request.teamId
                cohortMemberRepository.save(existing)
            } else {
                cohortMemberRepository.save(
                    CohortMember(
                        cohortId = cohort.id,
                        memberId = memberId,
                        partId = request.partId,
                        teamId = request.teamId,
                    )
                )
            }
        }

        // Saves the name and phone changes made above.
        val savedMember = memberRepository.save(member)

        // Reloaded after the saves, but for a member in several cohorts the first result may not
        // be the membership just changed.
        val cohortMember = cohortMemberRepository.findByMemberId(memberId).firstOrNull()
        val cohort = cohortMember?.let {
            cohortRepository.findById(it.cohortId).orElse(null)
        }
        val part = cohortMember?.partId?.let { partRepository.findById(it).orElse(null) }
        val team = cohortMember?.teamId?.let { teamRepository.findById(it).orElse(null) }

        return toMemberResponse(savedMember, cohort?.generation, part?.name, team?.name)
    }

    @Transactional
    fun withdraw(memberId: Long): WithdrawResponse {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        // A second withdrawal is rejected rather than saved again.
        if (member.status == MemberStatus.WITHDRAWN) {
            throw BusinessException(ErrorCode.MEMBER_ALREADY_WITHDRAWN)
        }

        // Only the status changes; memberships and deposits stay as they are.
        member.status = MemberStatus.WITHDRAWN
        val saved = memberRepository.save(member)

        return WithdrawResponse(
            id = saved.id,
            loginId = saved.loginId,
            name = saved.name,
            status = saved.status,
            updatedAt = saved.updatedAt,
        )
    }

    /**
     * Reads only the member row, with no membership, cohort, part or team queries.
     */
    fun getById(memberId: Long): MemberDetailResponse {
        val member = memberRepository.findById(memberId)
            .orElseThrow { BusinessException(ErrorCode.MEMBER_NOT_FOUND) }

        return MemberDetailResponse(
            id = member.id,
            loginId = member.loginId,
            name = member.name,
            phone = member.phone,
            status = member.status,
            role = member.role,
            createdAt = member.createdAt,
            updatedAt = member.updatedAt,
        )
    }

    /**
     * Shared by register, getDetail and update; the membership fields come in as nullable values,
     * so a member without a membership maps to nulls.
     */
    private fun toMemberResponse(
        member: Member,
        generation: Int?,
        partName: String?,
        teamName: String?,
    ) = MemberResponse(
        id = member.id,
        loginId = member.loginId,
        name = member.name,
        phone = member.phone,
        status = member.status,
        role = member.role,
        generation = generation,
        partName = partName,
        teamName = teamName,
        createdAt = member.createdAt,
        updatedAt = member.updatedAt,
    )
}
