/*
 * Declares share calls, each declaring LibException: list methods page with int pagination_id and
 * pagesize and return BroadcastShareLink or BroadcastCommentLink, postShare takes a String-keyed
 * map, and postShareComment and favorite take share_id and comment_id.
 */
package org.beltaza.core.api;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.BroadcastCommentLink;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.ReturnSigninLink;

public interface ShareService {
    /**
     * Argument order differs from shareList, where get_type comes first, so switching calls
     * between them means reordering arguments.
     */
    BroadcastShareLink  typedShareList(int pagination_id,int pagesize, int share_type,int image_width) throws LibException;
    /**
     * pagination_id and pagesize are passed through as ints; how they select and sort the shares is
     * decided by the implementation.
     */
    BroadcastShareLink shareList(int get_type,int pagination_id,int pagesize,int image_width) throws LibException;
    ReturnSigninLink signin(int get_type, String geolocation) throws LibException;
    BroadcastShareLink userShareList(int uid,int get_type, int pagination_id, int pagesize, int image_width) throws LibException;
    boolean postShare(Map<String,Object> map) throws LibException;
    boolean postShareComment(int share_id,int comment_id,String content, int isano) throws LibException;
    /**
     * pagination_id comes before share_id here, while postShareComment starts with share_id.
     */
    BroadcastCommentLink shareCommentList(int pagination_id,int share_id, int pagesize) throws LibException;
    BroadcastShareLink communityShareList(int pagination_id,int pagesize,int image_width) throws LibException;
    boolean favorite(int share_id,int comment_id) throws LibException;
}
