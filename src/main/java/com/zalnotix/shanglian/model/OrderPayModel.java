package com.zalnotix.shanglian.model;

public class OrderPayModel extends SimapleModel {
    /**
     * Amounts are Strings with no unit stated here; parse before arithmetic.
     */
    public String payAmount;
    public String feeAmount;
    public String orderStatus;
    public String goodsAmount;
    public String payStatus;

//    goodsAmount	商品总金额	String
//    payAmount	现金支付金额	String
//    feeAmount	优惠买单金额	String
//    orderStatus	订单状态	String
//    payStatus	交易流水状态	String

}
