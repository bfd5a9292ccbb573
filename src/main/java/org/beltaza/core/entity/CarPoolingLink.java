/*
 * Wraps the CarPooling list that ServingService.carPoolingList returns; not Serializable.
 */
package org.beltaza.core.entity;

import java.util.List;

public class CarPoolingLink {
    private List<CarPooling> list;

    public List<CarPooling> getList() {
        return list;
    }

    public void setList(List<CarPooling> list) {
        this.list = list;
    }
}
