package com.galrelor.config

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * 현재 기수: cohort.generation에 해당하는 Cohort가 목록·출석·요약의 기준이 된다.
 */
@ConfigurationProperties(prefix = "cohort")
data class CohortProperties(
    val generation: Int,
)
