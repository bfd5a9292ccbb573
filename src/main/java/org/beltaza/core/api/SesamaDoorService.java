package org.beltaza.core.api;

import java.io.File;

import org.beltaza.core.LibException;

/**
 * Contract for uploads, verification, weather, banners and version checks; most results come back
 * as raw strings for the caller to parse.
 */
public interface SesamaDoorService {
    /**
     * The String result is returned as the implementation produces it, not parsed into an entity.
     */
    String uploadImage(File file,String imagesExpand) throws LibException;
    boolean uploadVerify(String realName,String idCode,String identityCard) throws LibException;
    boolean uploadOpinion(String content,String phone,String photo,String siteId) throws LibException;
    String getWeatherData() throws LibException;
    String getBannerData(String currentCity,String classification,String siteId) throws LibException;
    String checkUpdate(String ver) throws LibException;
    String checkToken(String key,String type) throws LibException;
    String checkApply(String ver) throws LibException;
}
