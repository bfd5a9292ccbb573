/*
 * Wraps a city list of CityCommunityLink, the element type BaseUtilService.getCityList returns
 * directly.
 */
package org.beltaza.core.entity;

import java.util.List;

public class CityCommunity {

    private List<CityCommunityLink> city;

    public List<CityCommunityLink> getCity() {
        return city;
    }

    public void setCity(List<CityCommunityLink> city) {
        this.city = city;
    }
}
