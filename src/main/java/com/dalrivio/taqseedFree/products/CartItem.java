/*
 * Holds one cart line: a product id, its name, and cost and price as numeric strings with a
 * quantity. Its totals are the unit values times the quantity, returned as strings.
 */
package com.dalrivio.taqseedFree.products;

class CartItem {
    private int id;
    private String name;
    private String cost;
    private String price;
    private int quantity=1;


    public CartItem(int id, String name, String cost, String price, int quantity) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.price = price;
        this.quantity = quantity;
    }

    /**
     * Parses the price with Double.valueOf, so a non-numeric string throws NumberFormatException.
     * For example, price "2.5" with quantity 3 gives "7.5".
     */
    public String getTotalPrice() {
        return String.valueOf(Double.valueOf(price) * Double.valueOf(getQuantity()));
    }
    public String getTotalCost() {
        return String.valueOf(Double.valueOf(cost) * Double.valueOf(getQuantity()));
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the same value as getId.
     */
    public int getProductId() {
        return id;
    }

    /**
     * Cost and price of the line, quantity included, so the picker's running totals follow the
     * plus and minus buttons.
     */
    public String getCost() {
        return getTotalCost();
    }

    public String getPrice() {
        return getTotalPrice();
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
