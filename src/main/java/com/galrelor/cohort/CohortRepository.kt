/*
 * Finds a cohort by its generation number, or returns null.
 */
package com.galrelor.cohort

import org.springframework.data.jpa.repository.JpaRepository

interface CohortRepository : JpaRepository<Cohort, Long> {
    fun findByGeneration(generation: Int): Cohort?
}
