/*
 * Single-method callback contract that hands a chosen BaseCategory to a listener.
 */
package fr.zenberel.modules.dynamictile.ui.listener

import fr.zenberel.modules.common.category.core.model.BaseCategory

interface OnCategorySelectedListener {
    fun onCategorySelected(category: BaseCategory)
}
