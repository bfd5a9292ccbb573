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
     * Paging is by page number with an explicit pageSize, while grouponList pages by pagination_id.
     */
    ProductList productList(int categoryId,int sort,int page,int pageSize) throws LibException;
    ShopLink surroundingShop() throws LibException;
    ProductInfo productInfo(int productId) throws LibException;
    /**
     * The order details other than pay_type travel as plain strings; the boolean reports the
     * outcome and errors still throw.
     */
    boolean order(String product_list,int pay_type,String address,String telephone,String receive_time,String remark,String name) throws LibException;
    GrouponListLink grouponList(int type,int pagination_id,int pagesize) throws LibException;
    OrderLink orderList() throws LibException;
    ShopInfo shopInfo(int shopId) throws LibException;
}
