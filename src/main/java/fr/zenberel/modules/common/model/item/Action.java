package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * What a redirection to a data model was asked for.
 */
public class Action implements Serializable {
}
