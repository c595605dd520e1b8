/*
 * Single-method callback contract delivering a DynamicItem and a BaseCategory together in one
 * call.
 */
package fr.zenberel.modules.dynamictile.ui.listener

import fr.zenberel.modules.common.category.core.model.BaseCategory
import fr.zenberel.modules.common.model.DynamicItem

interface OnItemAndCategorySelectedListener {
    fun onItemAndCategorySelected(item: DynamicItem, category: BaseCategory)
}
