/*
 * Names four shortcuts in the start package, and declaration order fixes each ordinal.
 */
package de.p42.dashboard.ui.start

enum class Shortcut { Einkauf, Kanban, Projekte, Katalog }
