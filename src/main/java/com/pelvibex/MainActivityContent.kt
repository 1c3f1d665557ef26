/*
 * Supplies the activity's root composable: a full-size Surface in the theme background that hands
 * the current refresh counter and an incrementing callback to the activity's Screen.
 */
package com.pelvibex

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class MainActivityContent(
    private val activity: MainActivity,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The counter is read here and passed on as tick, so each onRefresh increment changes
            // the value Screen gets on the next composition.
            val tick = activity.refresh.value
            // Keep the same refresh callback across recompositions
            val onRefresh: () -> Unit = remember(activity) { { activity.refresh.value++ } }
            activity.Screen(tick, onRefresh)
        }
    }
}
