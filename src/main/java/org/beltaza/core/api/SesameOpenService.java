/*
 * Declares calls that each declare LibException; two take a longitude/latitude pair, and
 * checkLocation returns nothing, so it can report failure only by throwing.
 */
package org.beltaza.core.api;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.Index;
import org.beltaza.core.entity.MessageLink;
import org.beltaza.core.entity.PmServiceIndex;

public interface SesameOpenService {
    Index index() throws LibException;
    boolean openDoor(double longitude,double latitude) throws LibException;
    boolean postMessage(String content) throws LibException;
    /**
     * Takes an int lastMessageId rather than a pagination_id.
     */
    MessageLink messageCenter(int lastMessageId) throws LibException;
    void checkLocation(double longitude,double latitude) throws LibException;
    PmServiceIndex pmServiceIndex() throws LibException;
}
