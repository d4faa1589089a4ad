package de.p42.dashboard.ui

/** A block shape: position, size, lift, alpha and drift. */
internal class Block(
    val x: Float,
    val width: Float,
    val height: Float,
    val lift: Float,
    val alpha: Float,
    val drift: Float,
)
