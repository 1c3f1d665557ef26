/*
 * Draws one transaction row, with merchant, time text and category label stacked in a column that
 * takes the remaining width, and the amount on the right. It is invoked with the caller's
 * ColumnScope.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvibex.data.Txn
import com.pelvibex.data.UNCATEGORIZED

internal class TxnRowContent(
    private val t: Txn,
    private val timeStr: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        scope.run {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(t.merchant, color = Color.White, fontWeight = FontWeight.Bold)
                    Text(timeStr, color = Color.Gray, fontSize = 12.sp)
                    // A null or blank note leaves just the category; a category Food with note
                    // lunch gives "Food · lunch".
                    val label = if (t.note.isNullOrBlank()) t.category else "${t.category} · ${t.note}"
                    // Uncategorized entries get an amber label and all others teal.
                    Text(label, color = if (t.category == UNCATEGORIZED) Color(0xFFFFB74D) else Color(0xFF80CBC4), fontSize = 12.sp)
                }
                // Rounds to two decimals with a fixed dollar sign, so 3.5 shows as $3.50.
                Text("$" + "%.2f".format(t.amount), color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
