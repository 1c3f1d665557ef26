/*
 * Draws the transaction at items[index] through MainActivity.TxnRow, and tapping it sets editing
 * to listOf("purchase", txn).
 */
package com.pelvibex

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.pelvibex.data.Txn

/**
 * remember(t) keeps one click lambda for each Txn across recompositions, and a non-Txn item at
 * that index makes the cast throw.
 */
class TxnRowItem(private val items: List<Any>, private val activity: MainActivity, private val editing: MutableState<Any?>) { @Composable operator fun invoke(scope: LazyItemScope, index: Int) { val t = items[index] as Txn; activity.TxnRow(t, remember(t) { { editing.value = listOf("purchase", t) } }) } }
