/*
 * Single-method callback contract that hands a chosen DynamicItem to a listener.
 */
package fr.zenberel.modules.dynamictile.ui.listener

import fr.zenberel.modules.common.model.DynamicItem

interface OnItemSelectedListener {
    fun onItemSelected(item: DynamicItem)
}
