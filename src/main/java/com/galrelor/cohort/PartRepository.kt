/*
 * Standard JPA repository for parts, with no custom queries.
 */
package com.galrelor.cohort

import org.springframework.data.jpa.repository.JpaRepository

interface PartRepository : JpaRepository<Part, Long>
