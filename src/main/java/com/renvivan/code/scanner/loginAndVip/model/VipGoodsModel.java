/*
 * Holds one goods entry for reading, with getters only. It is Serializable, so a chosen goods can
 * be passed whole between screens. The strings start non-null, so their getters return non-null
 * unless the reply writes null.
 */
package com.renvivan.code.scanner.loginAndVip.model;

import java.io.Serializable;

/**
 * One VIP goods of api/queryVipPriceByKey. productKey is the vipType sent to api/updateVip ("0" is
 * permanent); zPrice is the retention offer's price.
 */
public class VipGoodsModel implements Serializable {
    private String productName = "";
    /**
     * Prices are strings, so any sum or comparison has to parse them first.
     */
    private String productPrice = "";
    private String productOriginalPrice = "";
    private String productKey = "";
    private int isSelect;
    private String zPrice = "";
    private String zPaperWork = "";
    private String paperWork = "";
    private String accName = "";
    private String remark = "";
    /**
     * This is the only boxed number: it stays null when absent, and unboxing it to double then
     * throws NullPointerException.
     */
    private Double subPrice;

    public String getProductName() { return productName; }
    public String getProductPrice() { return productPrice; }
    public String getProductOriginalPrice() { return productOriginalPrice; }
    public String getProductKey() { return productKey; }
    public int getIsSelect() { return isSelect; }
    public String getZPrice() { return zPrice; }
    public String getZPaperWork() { return zPaperWork; }
    public String getPaperWork() { return paperWork; }
    public String getAccName() { return accName; }
    public String getRemark() { return remark; }
    public Double getSubPrice() { return subPrice; }
}
