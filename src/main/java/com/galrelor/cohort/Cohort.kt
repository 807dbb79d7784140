package com.galrelor.cohort

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table

/**
 * 기수. API로는 만들지 않고 data.sql의 시드로 들어간다.
 */
@Entity
@Table(name = "cohort")
class Cohort(
    @Column(unique = true, nullable = false)
    val generation: Int,
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    val id: Long = 0,
)
