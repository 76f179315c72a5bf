/*
 * Carries one purchase from the game to ChannelApi.pay. The test passes it as JSON whose keys
 * match these field names one for one.
 */
package com.velvonex.base.bean;

public class Order {

    private String orderId;
    /**
     * An int, so a JSON price must be a whole number within int range; the test sends 600.
     */
    private int price;
    /**
     * The only field ChannelApi.pay reads: paySuccess reports it, as with the test's gem_60.
     */
    private String productId;
    private String productName;
    private String productDesc;
    private String userId;
    private int roleLevel;
    private String roleName;
    private String extraInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
