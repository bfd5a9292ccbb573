/*
 * Serializable holder for one page of shares: a Share list, a String pagination_id and a User in
 * user_info.
 */
package org.beltaza.core.entity;

import java.io.Serializable;
import java.util.List;

public class BroadcastShareLink implements Serializable {

    private static final long serialVersionUID = -6418015904502719334L;
    /**
     * Held as a String, while ShareService list methods take pagination_id as an int, so it must
     * be converted before it can be passed back.
     */
    private String pagination_id;
    private List<Share> list;
    private User user_info;

    public String getPagination_id() {
        return pagination_id;
    }

    public void setPagination_id(String pagination_id) {
        this.pagination_id = pagination_id;
    }

    public List<Share> getList() {
        return list;
    }

    public void setList(List<Share> list) {
        this.list = list;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }
}
