/*
 * Holds a number with an optional currency and date, and converts it with toCurrency by querying
 * ExchangeRate objects. The amount is fixed at construction, while currency and date are set
 * afterwards. A conversion builds a new CurrencyAmount and leaves this one as it was.
 */
package com.jalvolio.currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;

/**
 * An amount of money in a currency, as of a date (the date picks the exchange rate).
 */
public class CurrencyAmount {

    private final Number _amount;
    private Currency _currency;
    private Date _date;

    public CurrencyAmount(Number amount) {
        _amount = amount;
    }

    public Number getAmount() {
        return _amount;
    }

    public Currency getCurrency() {
        return _currency;
    }

    public void setCurrency(Currency currency) {
        _currency = currency;
    }

    public Date getDate() {
        return _date;
    }

    public void setDate(Date date) {
        _date = date;
    }

    /**
     * This amount in another currency, converted with the latest exchange rate (from this
     * currency to the target) effective on or before this amount's date (today when no date).
     * @throws CurrencyException when no such rate exists
     */
    public CurrencyAmount toCurrency(Currency target) throws CurrencyException {
        // No conversion is done when the target is null, the amount or currency is unknown, or
        // both codes match. In those cases a copy is returned, keeping the current currency if the
        // target is null.
        if (target == null || _amount == null || _currency == null
                || target.getCurrencyCode() != null && target.getCurrencyCode().equals(_currency.getCurrencyCode())) {
            CurrencyAmount same = new CurrencyAmount(_amount);
            same.setCurrency(target == null ? _currency : target);
            same.setDate(_date);
            return same;
        }
        Attribute from = ExchangeRate.DEFINITION.getAttribute("baseCurrencyCode");
        Attribute to = ExchangeRate.DEFINITION.getAttribute("currencyCode");
        Attribute rate = ExchangeRate.DEFINITION.getAttribute("currencyRate");
        Attribute effective = ExchangeRate.DEFINITION.getAttribute("currencyDate");
        Date date = _date == null ? new Date() : _date;
        // Rates are filtered by source, target and an effective date no later than the chosen
        // date, newest first, so index 0 is the latest applicable rate.
        List<ExchangeRate> rates = new ObjectQuery<ExchangeRate>(ExchangeRate.DEFINITION)
                .where(from.isEqualTo(_currency).and(to.isEqualTo(target)).and(effective.isLessThanOrEqualTo(date)))
                .orderBy(effective, SortDirection.DESCENDING)
                .execute();
        if (rates.isEmpty()) {
            throw new CurrencyException("No exchange rate from " + _currency.getCurrencyCode() + " to "
                    + target.getCurrencyCode() + " on " + date);
        }
        BigDecimal factor = new BigDecimal(String.valueOf(rates.get(0).getValue(rate, false)));
        // Both values go through their text form into BigDecimal. For example, 10 at rate 1.2345
        // gives 12.3450, which rounds half up to 12.35.
        BigDecimal converted = new BigDecimal(_amount.toString()).multiply(factor).setScale(2, RoundingMode.HALF_UP);
        CurrencyAmount result = new CurrencyAmount(converted);
        result.setCurrency(target);
        result.setDate(_date);
        return result;
    }

    @Override
    public String toString() {
        // With no currency only the amount is printed, for example "12.35"; otherwise the currency
        // code and a space come first.
        return (_currency == null ? "" : _currency.getCurrencyCode() + " ") + _amount;
    }
}
