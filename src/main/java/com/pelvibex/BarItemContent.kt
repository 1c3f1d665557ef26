/*
 * Draws one entry of a lazy list of bars: a label and display text on one row, then a track whose
 * filled part scales with the entry's value against max. The class is itself a composable function
 * of scope and index, so it can be handed to a lazy list as item content and looks up its bar by
 * index. Tapping an entry that has a trip stores that trip in the shared detailTrip state.
 */
package com.pelvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvibex.data.Trip

class BarItemContent(
    private val items: List<MainActivity.Bar>,
    private val detailTrip: MutableState<Trip?>,
    private val max: Double
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val b = items[index]
        Column(Modifier.padding(vertical = 5.dp).then(if (b.trip != null) {
            // remember keyed on the bar keeps one click lambda per bar across recompositions.
            Modifier.clickable(onClick = remember(b) { { detailTrip.value = b.trip } })
        } else Modifier)) {
            Row(Modifier.fillMaxWidth()) {
                Text(b.label, modifier = Modifier.weight(1f), color = Color.White, fontSize = 12.sp)
                Text(b.display, color = Color(0xFF80CBC4), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(3.dp))
            // With value 5 and max 20, the fill spans 0.25 of this track; value 0 rises to 0.02,
            // and values above max fill it completely.
            Box(Modifier.fillMaxWidth().height(10.dp).background(Color(0xFF2A3744), RoundedCornerShape(5.dp))) {
                // Bar width is proportional to the largest value, kept at a small visible minimum
                Box(Modifier.fillMaxWidth((b.value / max).toFloat().coerceIn(0.02f, 1f))
                    .height(10.dp).background(Color(0xFF4DB6AC), RoundedCornerShape(5.dp)))
            }
        }
    }
}
