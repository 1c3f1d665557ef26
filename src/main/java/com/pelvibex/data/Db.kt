package com.pelvibex.data

/**
 * Trip.type's default repeats this literal, so change both together.
 */
const val TRIP_VAN = "van"
const val TRIP_HOME = "home"
const val UNCATEGORIZED = "Uncategorized"

val DEFAULT_CATEGORIES = listOf(
    "Gas", "Pop / Coffee", "Ferry", "Food", "Extra",
    "Shower", "Beer", "Other"
)
