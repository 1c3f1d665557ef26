/*
 * Draws the body of the prompt with a gray note showing the trip's running total, read from db,
 * and an optional decimal field for a payment received. The field reads and writes the caller's
 * endPay state, so the typed text outlives this composable and the caller decides what to do with
 * it. Nothing is written to db here.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelvibex.data.Db
import com.pelvibex.data.Trip

// Body of the prompt for ending a trip (home = false) or a home stay (home = true): spending stops
// being tagged to it until a new one is started.
internal class EndTripPrompt(private val home: Boolean, private val db: Db, private val trip: Trip, private val endPay: MutableState<TextFieldValue>) {
    @Composable
    operator fun invoke() {
        Column {
            val word = if (home) "home stay" else "trip"
            // tripTotal runs again on every recomposition and is rounded to two places, so a total
            // of 12.5 shows as "$12.50".
            Text("Spending will stop being tagged to this $word until you start a new one. Total so far: $${"%.2f".format(db.tripTotal(trip.id))}.", color = Color.Gray, fontSize = 13.sp)
            Spacer(Modifier.height(10.dp))
            // The decimal keyboard only picks which keyboard appears, and the raw text is stored
            // as typed, so any parsing is left to whoever reads endPay.
            OutlinedTextField(endPay.value, { endPay.value = it }, label = { Text("(optional) payment received toward this trip") },
                supportingText = { Text("add to your balance now — Claim unchecks", color = MaterialTheme.colorScheme.onSurfaceVariant) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), singleLine = true)
        }
    }
}
