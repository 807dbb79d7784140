/*
 * A page of results with its page index, size and totals.
 */
package com.galrelor.common

data class PageResponse<T>(
    val content: List<T>,
    val page: Int,
    val size: Int,
    val totalElements: Long,
    val totalPages: Int,
)
