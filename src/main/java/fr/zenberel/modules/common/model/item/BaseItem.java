package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * The data an item carries, for the module that shows it.
 */
public class BaseItem implements Serializable {
}
