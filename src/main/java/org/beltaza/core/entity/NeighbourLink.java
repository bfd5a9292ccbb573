/*
 * Serializable holder returned by UserService.getNeighbourList: a Neighbour list plus a String
 * pagination_id.
 */
package org.beltaza.core.entity;

import java.io.Serializable;
import java.util.List;

public class NeighbourLink implements Serializable {

    private static final long serialVersionUID = 432015350788568302L;

    private List<Neighbour> list;
    /**
     * Held as a String, while the paging methods of the services take pagination_id as an int.
     */
    private String pagination_id;

    public List<Neighbour> getList() {
        return list;
    }

    public void setList(List<Neighbour> list) {
        this.list = list;
    }

    public String getPagination_id() {
        return pagination_id;
    }

    public void setPagination_id(String pagination_id) {
        this.pagination_id = pagination_id;
    }
}
