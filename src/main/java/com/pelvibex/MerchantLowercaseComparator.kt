package com.pelvibex

import com.pelvibex.data.Txn

import java.util.Comparator

/** Orders transactions by merchant name, ignoring case. */
class MerchantLowercaseComparator : Comparator<Txn> {
    /**
     * lowercase() is locale-independent; names differing only in case compare equal.
     */
    override fun compare(a: Txn, b: Txn): Int {
        return compareValues(a.merchant.lowercase(), b.merchant.lowercase())
    }
}
