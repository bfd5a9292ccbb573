/*
 * Adds nothing to Goods, so it inherits every field and getter unchanged.
 */
package org.beltaza.core.entity;

public class ProductInfo extends Goods {
}
