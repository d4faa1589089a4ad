/*
 * Registers ShoppingWidget with the system as this receiver's app widget.
 */
package de.p42.dashboard.widget

import androidx.glance.appwidget.GlanceAppWidgetReceiver

class ShoppingWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = ShoppingWidget()
}
