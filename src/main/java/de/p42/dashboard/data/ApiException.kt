package de.p42.dashboard.data

/** Fehlermeldung des Backends oder ein Verbindungsproblem, direkt anzeigbar. */
class ApiException(message: String, val status: Int = 0) : Exception(message)
