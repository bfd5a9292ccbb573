package org.beltaza.core.api;

import java.io.File;
import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.NeighbourLink;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;

/**
 * Contract for login, registration, profile and community membership; every failure is raised as
 * LibException.
 */
public interface UserService {
    UserLink login(String phone, String password) throws LibException;
    User regiset(String phone, String code, String password) throws LibException;
    /**
     * Nine positional arguments, several of them strings, so a misordered call still compiles.
     */
    UserLink socialLogin(String uid, int provider, String access_token, String uber_id,
                         String nickname, String city, String address, int gender, String headId) throws LibException;
    UserLink resetPassword(String phone, String code, String password) throws LibException;
    User quickLogin() throws LibException;
    NeighbourLink getNeighbourList() throws LibException;
    /**
     * Ten positional parameters, mostly strings; callers must keep this exact order.
     */
    void setProfile(String nickName,String realName,String birthday,int gender,String address,String firstLevelAddress,String secondLevelAddress,String thirdLevelAddress,
                           String referrerPhone,String personalProfile) throws LibException;
    void setCommunity(int communityId, int provinceId, int buildingId, int houseId) throws LibException;
    /**
     * The sign-in result comes back as an untyped map; the caller must know its keys.
     */
    Map<String, Object> signin(int communityId, double signinLongitude, double signinLatitude) throws LibException;
    void setHead(int headImgId) throws LibException;
    long uploadHead(File file) throws LibException;
    void updatePassword(String newPassword) throws LibException;
    /**
     * Takes only communityId, whereas setCommunity also takes province, building and house.
     */
    void setCommunityOnly(int communityId) throws LibException;
}
