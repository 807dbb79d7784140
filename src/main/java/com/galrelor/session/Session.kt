/*
 * Maps a cohort's scheduled session to the session table, with a status that starts as SCHEDULED
 * unless another is given.
 */
package com.galrelor.session

import com.galrelor.common.BaseTimeEntity
import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.EnumType
import jakarta.persistence.Enumerated
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table
import java.time.LocalDate
import java.time.LocalTime

/**
 * Status is stored as the enum constant's name, so renaming a SessionStatus constant would leave
 * existing rows unmatched; the id stays 0 until the database assigns one.
 */
@Entity
@Table(name = "session")
class Session(
    @Column(nullable = false) val cohortId: Long,
    @Column(nullable = false) var title: String,
    @Column(nullable = false) var date: LocalDate,
    @Column(nullable = false) var time: LocalTime,
    @Column(nullable = false) var location: String,
    @Enumerated(EnumType.STRING) @Column(nullable = false)
    var status: SessionStatus = SessionStatus.SCHEDULED,
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY) val id: Long = 0,
) : BaseTimeEntity()
