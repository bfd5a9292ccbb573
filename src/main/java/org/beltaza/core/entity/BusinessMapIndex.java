/*
 * Serializable holder pairing a banner list of ImgInfo with a list of WorkMap, the type
 * ServingService.businessMapIndex returns.
 */
package org.beltaza.core.entity;

import java.io.Serializable;
import java.util.List;

public class BusinessMapIndex implements Serializable{
    private static final long serialVersionUID = -3150715615002070463L;
    private List<ImgInfo> banner;
    private List<WorkMap> list;

    public List<ImgInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<ImgInfo> banner) {
        this.banner = banner;
    }

    public List<WorkMap> getList() {
        return list;
    }

    public void setList(List<WorkMap> list) {
        this.list = list;
    }
}
