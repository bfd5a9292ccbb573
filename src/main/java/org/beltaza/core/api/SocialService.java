/*
 * Declares one no-argument call that returns a SocialUser.
 */
package org.beltaza.core.api;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.SocialUser;

public interface SocialService {
    SocialUser showUser() throws LibException;
}
