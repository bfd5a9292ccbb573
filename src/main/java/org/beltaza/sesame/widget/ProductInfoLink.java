/*
 * Holds a list of ProductInFo entries behind a getter and setter, with no other logic.
 */
package org.beltaza.sesame.widget;

import java.util.List;

public class ProductInfoLink {

    private List<ProductInFo> list;

    public List<ProductInFo> getList() {
        return list;
    }

    public void setList(List<ProductInFo> list) {
        this.list = list;
    }
}
