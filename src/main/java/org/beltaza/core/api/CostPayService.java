/*
 * Declares payment calls: balanceQuery and order take a String-keyed Map of Objects, while
 * syncPayCallback and officeQuery take explicit arguments.
 */
package org.beltaza.core.api;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.BalanceQueryEntity;
import org.beltaza.core.entity.ProductListsLink;

public interface CostPayService {
    BalanceQueryEntity balanceQuery(Map<String,Object> paramsMap) throws LibException;
    String  order(Map<String,Object> paramsMap) throws LibException;
    /**
     * All three arguments are Strings; the boolean carries the outcome.
     */
    boolean syncPayCallback(String orderNumber,String serialNumber, String state) throws LibException;
    ProductListsLink officeQuery(String energy,String type,int paymentNumber) throws LibException;
}
