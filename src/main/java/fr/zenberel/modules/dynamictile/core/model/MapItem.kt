/*
 * Declares an empty class with no members or behaviour.
 */
package fr.zenberel.modules.dynamictile.core.model

class MapItem
