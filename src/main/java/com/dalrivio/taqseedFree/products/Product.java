/*
 * Carries one row of the products table, filled field by field through setters, plus a selected
 * flag and a quantity used while picking. Cost and price stay as the stored strings. They are read
 * either through BaseActivity.formatAmount under the shared BaseActivity.amountMode or through
 * BaseActivity.stripFormatting.
 */
package com.dalrivio.taqseedFree.products;

import com.dalrivio.taqseedFree.BaseActivity;

public class Product {
    private int id;
    private String productName;
    private String productCost;
    private String productPrice;
    private String description;
    private String createDate;
    /**
     * Selection state is not loaded from the database; every new Product starts unselected with
     * quantity 1.
     */
    private boolean selected= false;
    private int quantity =1;

    /**
     * Reads the static amountMode at call time, so a mode change affects the next call even on
     * products already built.
     */
    public String getLocalizedPrice() {
        return BaseActivity.formatAmount(BaseActivity.amountMode, productPrice);
    }
    public String getNormalizedPrice() {
        return BaseActivity.stripFormatting(productPrice);
    }
    public String getLocalizedCost() {
        return BaseActivity.formatAmount(BaseActivity.amountMode, productCost);
    }
    public String getNormalizedCost() {
        return BaseActivity.stripFormatting(productCost);
    }



    public String getCreateDate() {
        return createDate;
    }
    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
    public String getProductName() {
        return productName;
    }
    public int getQuantity() {
        return quantity;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setProductCost(String productCost) {
        this.productCost = productCost;
    }




    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }





}
