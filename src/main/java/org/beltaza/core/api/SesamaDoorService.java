/*
 * Declares calls that pass values, uids and images mostly as Strings and return either a String or
 * a boolean, each declaring LibException.
 */
package org.beltaza.core.api;

import java.io.File;

import org.beltaza.core.LibException;

public interface SesamaDoorService {
    /**
     * The only method here that takes a File rather than Strings alone.
     */
    String uploadImage(File imageFile,String uid) throws LibException;
    boolean uploadVerify(String uid,String images,String verifyContent) throws LibException;
    boolean uploadOpinion(String uid,String images,String content,String versionId) throws LibException;
    String getWeatherData() throws LibException;
    String getBannerData(String screenSize,String type,String uid) throws LibException;
    String checkUpdate(String versionNo) throws LibException;
    String checkToken(String token,String screenSize) throws LibException;
    String checkApply(String uid) throws LibException;
}
