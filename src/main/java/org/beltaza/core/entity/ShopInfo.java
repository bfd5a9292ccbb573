package org.beltaza.core.entity;

public class ShopInfo {
}
