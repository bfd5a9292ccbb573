/*
 * Wraps the CommonNumbers list that ServingService.commonNumber returns; not Serializable.
 */
package org.beltaza.core.entity;

import java.util.List;

public class CommonNumberLink {
    private List<CommonNumbers> list;

    public List<CommonNumbers> getList() {
        return list;
    }

    public void setList(List<CommonNumbers> list) {
        this.list = list;
    }
}
