package de.p42.dashboard.ui.einkauf
