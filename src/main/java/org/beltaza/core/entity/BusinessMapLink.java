/*
 * Wraps a list of BusinessMap; unlike BusinessMapIndex, it is not Serializable.
 */
package org.beltaza.core.entity;

import java.util.List;

public class BusinessMapLink {

    private List<BusinessMap> list;

    public List<BusinessMap> getList() {
        return list;
    }

    public void setList(List<BusinessMap> list) {
        this.list = list;
    }
}
