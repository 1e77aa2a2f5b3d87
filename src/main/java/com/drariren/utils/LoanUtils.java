/*
 * Computes the equal-installment payment in BigDecimal, keeping 16 significant digits (DECIMAL64)
 * through every step and rounding only the final sum, fee included, to cents.
 */
package com.drariren.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 借款的计算
 */
public class LoanUtils {

    /**
     * 等额本息：每期还款 = 本金 × 月利率 × (1 + 月利率)^期数 / ((1 + 月利率)^期数 - 1) + 每期管理费，
     * 月利率 = 年利率 / 12，结果保留两位小数。
     */
    public static BigDecimal averageCapitalPlusInterest(BigDecimal money, BigDecimal yearRate, Integer term, BigDecimal manageFee) {
        BigDecimal monthRate = yearRate.divide(BigDecimal.valueOf(12), MathContext.DECIMAL64);
        BigDecimal payment;
        // A zero rate would make the formula divide by zero, so the principal is split evenly
        // instead, e.g. 12000 over 12 terms gives 1000.00.
        if (monthRate.signum() == 0) {
            payment = money.divide(BigDecimal.valueOf(term), MathContext.DECIMAL64);
        } else {
            // Example: money 10000, yearRate 0.12, term 12 gives monthRate 0.01, pow about
            // 1.126825 and payment about 888.488, returned as 888.49; term 0 makes a divisor zero
            // and throws ArithmeticException.
            BigDecimal pow = BigDecimal.ONE.add(monthRate).pow(term, MathContext.DECIMAL64);
            payment = money.multiply(monthRate).multiply(pow)
                    .divide(pow.subtract(BigDecimal.ONE), MathContext.DECIMAL64);
        }
        if (manageFee != null) {
            payment = payment.add(manageFee);
        }
        return payment.setScale(2, RoundingMode.HALF_UP);
    }
}
