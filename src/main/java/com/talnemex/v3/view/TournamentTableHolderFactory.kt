package com.talnemex.v3.view

import android.view.View
import by.a1.smartphone.screens.blocks.sport.TournamentTableViewHolder

/**
 * The tournament table card of the group tables pages: the built table holder, without a click.
 */
internal val tournamentTableHolderFactory: (View) -> TournamentTableViewHolder = { TournamentTableViewHolder(it) }
