/*
 * Declares utility calls that each declare LibException: four take a phone number or a File and
 * return a long, and the rest take paging, area, position or coordinate arguments and return
 * entity types such as CommunityListLink, InitPageLink and BannerList.
 */
package org.beltaza.core.api;

import java.io.File;
import java.util.List;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.BannerList;
import org.beltaza.core.entity.CityCommunityLink;
import org.beltaza.core.entity.Community;
import org.beltaza.core.entity.CommunityListLink;
import org.beltaza.core.entity.InitPageLink;

public interface BaseUtilService {
    long sendSmsCode(String phone) throws LibException;
    long uploadImage(File file) throws LibException;
    long sendRegisterSmsCode(String phone) throws LibException;
    /**
     * Pages by an int pagination_id and filters by a String area_code.
     */
    CommunityListLink getCommunityList(int pagination_id,String area_code) throws LibException;
    Community getBuildingList(String community_id) throws LibException;
    InitPageLink initPage() throws LibException;
    /**
     * Takes an int fileType besides the File, unlike uploadImage.
     */
    long uploadFile(File file,int fileType) throws LibException;
    BannerList bannerList(int ad_position) throws LibException;
    List<CityCommunityLink> getCityList(double longitude,double latitude) throws LibException;
    /**
     * Same longitude/latitude parameters and List<CityCommunityLink> return type as getCityList.
     */
    List<CityCommunityLink> userDataInit(double longitude,double latitude) throws LibException;
}
