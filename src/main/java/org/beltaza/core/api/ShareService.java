package org.beltaza.core.api;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.BroadcastCommentLink;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.ReturnSigninLink;

/**
 * Contract for share feeds, comments, sign-in and favourites.
 */
public interface ShareService {
    BroadcastShareLink  typedShareList(int shareType,int userId, int communityId,int likeType) throws LibException;
    /**
     * lastShareId and order are passed through as ints; how they select and sort the shares is
     * decided by the implementation.
     */
    BroadcastShareLink shareList(int shareId,int likeType,int lastShareId,int order) throws LibException;
    ReturnSigninLink signin(int communityId, String order) throws LibException;
    BroadcastShareLink userShareList(int userId,int communityId, int sign, int lastShareId, int order) throws LibException;
    /**
     * The share content goes in an untyped map, so the compiler does not check its keys.
     */
    boolean postShare(Map<String,Object> map) throws LibException;
    boolean postShareComment(int shareId,int userId,String commentId, int order) throws LibException;
    BroadcastCommentLink shareCommentList(int communityId,int userId, int order) throws LibException;
    BroadcastShareLink communityShareList(int communityId,int lastShareId,int order) throws LibException;
    boolean favorite(int communityId,int shareId) throws LibException;
}
