/*
 * Cancel button for the trip menu: a click only clears menuTrip and sets no edit or delete state.
 */
package com.pelvibex

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.pelvibex.data.Trip

@Composable
internal fun TripHistoryDialogDismissButton(menuTrip: MutableState<Trip?>) {
    TextButton(
        onClick = { menuTrip.value = null },
        content = TripMenuLabels.cancel
    )
}
