package org.ellalor.credit.entity;

import java.io.Serializable;

/**
 * The result of an exchange: the order, the goods type (5: card code, shown with cardCode) and
 * the points left.
 */
public class CreditExchangeModel implements Serializable {
    public String orderId;
    public int type;
    public int goodsId;
    public String name;
    public String cardCode;
    public long score;
}
