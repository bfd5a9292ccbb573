/*
 * Serializable holder returned by BaseUtilService.initPage, holding two InitPage lists, current
 * and next.
 */
package org.beltaza.core.entity;

import java.io.Serializable;
import java.util.List;

public class InitPageLink implements Serializable {
    private static final long serialVersionUID = 4810562540989601285L;
    private List<InitPage> current;
    /**
     * Same element type as current; either list stays null until it is set.
     */
    private List<InitPage> next;

    public List<InitPage> getCurrent() {
        return current;
    }

    public void setCurrent(List<InitPage> current) {
        this.current = current;
    }

    public List<InitPage> getNext() {
        return next;
    }

    public void setNext(List<InitPage> next) {
        this.next = next;
    }
}
