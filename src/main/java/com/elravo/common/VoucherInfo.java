package com.elravo.common;

import java.text.DecimalFormat;

/**
 * 券信息
 */
public class VoucherInfo {
    /**
     * Discount amount, in fen.
     */
    public int amount;
    /**
     * Discount amount as a decimal value.
     */
    public double amountDouble;
    /**
     * Fixed denominations and percentage vouchers
     */
    public boolean isFixAmount;
    /**
     * Whether a purchase condition is required to use the voucher.
     */
    public boolean hasCondition;
    /**
     * Note: full reduce: true, reduce: false
     */
    public boolean isAll;


    /**
     * Converts fen to yuan, e.g. 1250 becomes 12.5. A float may not hold every cent exactly.
     */
    public float getAmount() {
        return amount / 100.0f;
    }

    /**
     * Always gives two decimals: 1250 gives "12.50" and 5 gives "0.05". If formatting throws, it
     * falls back to the plain double text, e.g. "12.5".
     */
    public String getAmountYuan() {
        double amountYuan = amount / 100.0;
        String amount;
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            amount = df.format(amountYuan);
        } catch (Exception e) {
            e.printStackTrace();
            amount = String.valueOf(amountYuan);
        }
        return amount;
    }

    @Override
    public String toString() {
        return "VoucherInfo{" +
                "amount=" + amount +
                ", amountDouble=" + amountDouble +
                ", isFixAmount=" + isFixAmount +
                ", hasCondition=" + hasCondition +
                ", isAll=" + isAll +
                "'}";
    }
}
