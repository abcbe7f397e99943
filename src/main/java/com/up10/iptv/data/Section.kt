package com.up10.iptv.data

/** Uma seção: categoria + seus itens. */
data class Section<T>(
    val category: Category,
    val items: List<T>,
)
