/*
 * Entities that extend this class inherit two timestamp columns, which JPA lifecycle callbacks
 * keep current; subclasses can set them, but outside code can only read them.
 */
package com.galrelor.common

import jakarta.persistence.Column
import jakarta.persistence.MappedSuperclass
import jakarta.persistence.PrePersist
import jakarta.persistence.PreUpdate
import java.time.Instant

/**
 * 생성·수정 시각: 저장할 때 둘 다, 수정할 때 updatedAt을 채운다.
 */
@MappedSuperclass
abstract class BaseTimeEntity {
    @Column(nullable = false, updatable = false)
    var createdAt: Instant = Instant.now()
        protected set

    @Column(nullable = false)
    var updatedAt: Instant = Instant.now()
        protected set

    @PrePersist
    fun onPrePersist() {
        createdAt = Instant.now()
        // Copying createdAt gives both timestamps the same value on first insert.
        updatedAt = createdAt
    }

    @PreUpdate
    fun onPreUpdate() {
        updatedAt = Instant.now()
    }
}
