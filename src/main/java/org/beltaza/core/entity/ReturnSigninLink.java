/*
 * Serializable result of ShareService.signin: a signin_count plus a list of ReturnSignin.
 */
package org.beltaza.core.entity;

import java.io.Serializable;
import java.util.List;

public class ReturnSigninLink implements Serializable {

    private static final long serialVersionUID = -5474503441502031580L;
    /**
     * The count is a String, so numeric use needs parsing; it stays null until set.
     */
    private String signin_count;
    private List<ReturnSignin> list;

    public String getSignin_count() {
        return signin_count;
    }

    public void setSignin_count(String signin_count) {
        this.signin_count = signin_count;
    }

    public List<ReturnSignin> getList() {
        return list;
    }

    public void setList(List<ReturnSignin> list) {
        this.list = list;
    }
}
