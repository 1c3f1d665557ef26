/*
 * Renders a trip edit form whose state all belongs to the caller: every field and chip writes
 * input straight back into the MutableState passed in, and the caller reads those values
 * afterwards. The duplicate check happens elsewhere; isDup and resolved arrive precomputed and
 * only drive the warning.
 */
package com.pelvibex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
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
import com.pelvibex.data.TRIP_HOME
import com.pelvibex.data.TRIP_VAN

// Dialog body: trip name, category chips, pay range and a duplicate-name warning.
@Composable
internal fun TripEditDialog(
    name: MutableState<TextFieldValue>,
    type: MutableState<String>,
    payStart: MutableState<TextFieldValue>,
    payEnd: MutableState<TextFieldValue>,
    isDup: Boolean,
    resolved: String
) {
    Column {
        // Storing TextFieldValue rather than String keeps the cursor and selection across
        // recompositions.
        OutlinedTextField(name.value, { name.value = it }, label = { Text("Trip") },
            singleLine = true)
        Spacer(Modifier.height(10.dp))
        Text("Category", color = Color.Gray, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Row {
            // Both chips together behave as a single choice, and clicking the selected one keeps
            // it selected; if type holds any other value, neither chip shows as selected.
            FilterChip(type.value == TRIP_VAN, { type.value = TRIP_VAN }, label = { Text("🚐 Van Life") },
                modifier = Modifier.padding(end = 8.dp))
            FilterChip(type.value == TRIP_HOME, { type.value = TRIP_HOME }, label = { Text("🏡 Home") })
        }
        Spacer(Modifier.height(10.dp))
        Row {
            // The pay text is stored unparsed, because the Decimal keyboard is only a hint, so
            // callers must validate it. Equal weights split the row evenly around the 8dp spacer.
            OutlinedTextField(payStart.value, { payStart.value = it }, label = { Text("Pay from") },
                singleLine = true, modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
            Spacer(Modifier.width(8.dp))
            OutlinedTextField(payEnd.value, { payEnd.value = it }, label = { Text("Pay to") },
                singleLine = true, modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
        }
        // resolved is shown as given, not compared with name here.
        if (isDup) {
            Spacer(Modifier.height(8.dp))
            Text("⚠ Another trip named \"$resolved\" already exists.",
                color = Color(0xFFFFB74D), fontSize = 12.sp)
        }
    }
}
