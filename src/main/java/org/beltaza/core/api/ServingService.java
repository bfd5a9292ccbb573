/*
 * Declares service calls that each declare LibException: parkingRequirement takes building, cell
 * and room ids plus a car number and a mobile, addCarPooling and addCommonNumber take String-keyed
 * maps and return a boolean, and the others take few or no arguments.
 */
package org.beltaza.core.api;

import java.util.Map;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.BusinessMapIndex;
import org.beltaza.core.entity.BusinessMapLink;
import org.beltaza.core.entity.CarPoolingLink;
import org.beltaza.core.entity.CheckParking;
import org.beltaza.core.entity.CommonNumberLink;
import org.beltaza.core.entity.ParkingRequirement;

public interface ServingService {
    ParkingRequirement parkingRequirement(int buildingId, int cellId,int roomId,String car_number,String mobile ) throws LibException;
    CheckParking checkParkingRequirement() throws LibException;
    /**
     * Returns a boxed Boolean, unlike the primitive boolean of the add methods, so callers that
     * unbox it rely on a non-null result.
     */
    Boolean requireBusinessFile(String email,int businessId) throws LibException;
    CarPoolingLink carPoolingList(int type) throws LibException;
    boolean addCarPooling(Map<String, Object> paramsMap) throws LibException;
    CommonNumberLink commonNumber() throws LibException;
    boolean addCommonNumber(Map<String, Object> paramsMap) throws LibException;
    BusinessMapIndex businessMapIndex() throws LibException;
    /**
     * Narrows by an int businessType, whereas businessMapIndex takes no arguments.
     */
    BusinessMapLink businessMap(int businessType) throws LibException;
}
