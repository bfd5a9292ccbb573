/*
 * Declares account calls, each declaring LibException: login, socialLogin and resetPassword return
 * a UserLink, register and quickLogin return a User, and the setters and updatePassword return
 * nothing, so they report failure only by throwing.
 */
package org.beltaza.core.api;

import java.io.File;
import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.NeighbourLink;
import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;

public interface UserService {
    UserLink login(String phone, String password) throws LibException;
    User register(String phone, String password, String code) throws LibException;
    UserLink socialLogin(String account, int accountType, String token, String socialUId,
                         String headUrl, String nickName, String name, int sex, String signature) throws LibException;
    UserLink resetPassword(String phone, String code, String password) throws LibException;
    User quickLogin() throws LibException;
    NeighbourLink getNeighbourList() throws LibException;
    /**
     * All ten arguments are Strings, with ids ordered community, cell, room, building, whereas
     * setCommunity takes int ids ordered community, building, cell, room.
     */
    void setProfile(String name,String mobile,String address,int sex,String interest,String favoritePlate,String community_id,String cell_id,
                           String room_id,String building_id) throws LibException;
    void setCommunity(int community_id, int building_id, int cell_id, int room_id) throws LibException;
    /**
     * Returns a String-keyed map, unlike ShareService.signin, which takes a geolocation String and
     * returns ReturnSigninLink.
     */
    Map<String, Object> signin(int get_type, double longitude, double latitude) throws LibException;
    void setHead(int headImgId) throws LibException;
    /**
     * Returns a long, while setHead takes an int id.
     */
    long uploadHead(File file) throws LibException;
    void updatePassword(String newPassword) throws LibException;
    /**
     * Takes only communityId, whereas setCommunity also takes building, cell and room.
     */
    void setCommunityOnly(int communityId) throws LibException;
}
