package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

// Первый непустой список событий из потока.
suspend fun epgRawFirst(flow: Flow<List<ProgramEventItem>>): List<ProgramEventItem> =
    flow.first { epgRawNonEmpty(it) }
