/*
 * Standard JPA repository for teams, with no custom queries.
 */
package com.galrelor.cohort

import org.springframework.data.jpa.repository.JpaRepository

interface TeamRepository : JpaRepository<Team, Long>
