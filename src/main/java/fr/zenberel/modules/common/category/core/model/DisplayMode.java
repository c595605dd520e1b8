package fr.zenberel.modules.common.category.core.model;

/**
 * How a category shows its children in a list.
 */
public enum DisplayMode {
    /**
     * Under a header that expands and collapses.
     */
    COLLAPSIBLE
}
