/*
 * Shows a trip menu's actions as two stacked text buttons, edit and delete; each click stores the
 * given trip in its matching state and clears menuTrip.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.pelvibex.data.Trip

@Composable
internal fun TripHistoryDialogActions(
    trip: Trip,
    editTrip: MutableState<Trip?>,
    menuTrip: MutableState<Trip?>,
    deleteTrip: MutableState<Trip?>
) {
    Column {
        // Clearing menuTrip here closes the menu, while editTrip keeps the chosen trip for the
        // edit step.
        TextButton(
            onClick = {
                editTrip.value = trip
                menuTrip.value = null
            },
            content = TripMenuLabels.edit
        )
        TextButton(
            onClick = {
                deleteTrip.value = trip
                menuTrip.value = null
            },
            content = TripMenuLabels.delete
        )
    }
}
