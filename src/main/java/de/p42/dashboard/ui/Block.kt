package de.p42.dashboard.ui

/** A block shape: position, size, lift, alpha and drift. */
internal class Block(
    val x: Float,
    val bw: Float,
    val bh: Float,
    val lift: Float,
    val alpha: Float,
    val drift: Float,
)
