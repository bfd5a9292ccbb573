package org.beltaza.core.api;

import org.beltaza.core.LibException;
import org.beltaza.core.entity.GrouponListLink;
import org.beltaza.core.entity.OrderLink;
import org.beltaza.core.entity.ProductInfo;
import org.beltaza.core.entity.ProductList;
import org.beltaza.core.entity.ShopInfo;
import org.beltaza.core.entity.ShopLink;
import org.beltaza.core.entity.SurroundingLifeLink;

/**
 * Service contract for shop, product, groupon and order calls; failures surface as LibException.
 */
public interface BusinessAboutService {
    SurroundingLifeLink surroundingLife() throws LibException;
    /**
     * Paging is by page number with an explicit pageSize, while grouponList takes only a page.
     */
    ProductList productList(int categoryId,int sort,int page,int pageSize) throws LibException;
    ShopLink surroundingShop() throws LibException;
    ProductInfo productInfo(int productId) throws LibException;
    /**
     * All order details travel as plain strings; the boolean reports the outcome and errors still
     * throw.
     */
    boolean order(String orderNumber,int reviewId,String remark,String payway,String time,String contactName,String contactPhone) throws LibException;
    GrouponListLink grouponList(int categoryId,int twintype,int page) throws LibException;
    OrderLink orderList() throws LibException;
    ShopInfo shopInfo(int shopId) throws LibException;
}
