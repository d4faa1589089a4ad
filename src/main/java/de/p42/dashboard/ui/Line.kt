package de.p42.dashboard.ui

/** A line shape: position, width, extent up and down, alpha, flow, phase and RGB color. */
internal class Line(
    val x: Float,
    val width: Float,
    val up: Float,
    val down: Float,
    val alpha: Float,
    val flow: Float,
    val phase: Float,
    val color: Triple<Int, Int, Int>,
)
