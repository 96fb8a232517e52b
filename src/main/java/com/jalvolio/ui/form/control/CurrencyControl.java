/*
 * Keeps a number in a text field and a currency alongside it, with the currency code shown as the
 * field's trailer. setValue splits a CurrencyAmount into its currency and its amount.
 * getControlValue parses the text back into a Double, and getCurrencyAmount joins the number and
 * currency again. validateValue rejects text that is present but cannot be read as a number.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;

import nextapp.echo2.app.TextField;

/**
 * An amount input in a currency. The currency's code is shown after the amount.
 */
public class CurrencyControl extends FormControl
{
    private static final long serialVersionUID = 1L;

    /**
     * Kept apart from the value. Only setCurrency, or setValue given an amount that has a
     * currency, changes it.
     */
    private Currency _currency;

    public CurrencyControl(Message label, boolean required)
    {
        super(ControlType.TEXT_FIELD, new TextField(), label, required);
    }

    public Currency getCurrency()
    {
        return _currency;
    }

    public void setCurrency(Currency currency)
    {
        _currency = currency;
        // A null currency clears the trailer.
        setTrailer(currency == null ? null : new Message(currency.getCurrencyCode()));
    }

    /**
     * @return the amount with its currency, or null when there is no amount
     */
    public CurrencyAmount getCurrencyAmount()
    {
        Object value = getValue();
        if (value instanceof CurrencyAmount) {
            // A value that is already a CurrencyAmount is returned unchanged. A plain Number is
            // wrapped with the current currency, and anything else gives null.
            return (CurrencyAmount)value;
        }
        if (!(value instanceof Number)) {
            return null;
        }
        CurrencyAmount amount = new CurrencyAmount((Number)value);
        amount.setCurrency(_currency);
        return amount;
    }

    @Override
    public void setValue(Object value)
    {
        if (value instanceof CurrencyAmount) {
            CurrencyAmount amount = (CurrencyAmount)value;
            // An amount without a currency keeps the currency already set. Only the bare amount
            // reaches the base setValue.
            if (amount.getCurrency() != null) {
                setCurrency(amount.getCurrency());
            }
            value = amount.getAmount();
        }
        super.setValue(value);
    }

    @Override
    public Message getDisplayValue(Object value)
    {
        if (value instanceof Number) {
            // Numbers use the currency format; the code itself appears only in the trailer.
            return new Message(Format.CURRENCY.getFormattedValue(value));
        }
        return super.getDisplayValue(value);
    }

    @Override
    protected void setControlValue(Object value)
    {
        ((TextField)getControl()).setText(value == null ? "" : Format.toTypedText(value.toString()));
    }

    @Override
    protected Object getControlValue()
    {
        // Blank text and unparsable text both give null here, so validateValue checks the raw text
        // to tell them apart.
        String text = ((TextField)getControl()).getText();
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return Double.valueOf(Format.toPlainText(text.trim()));
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void validateValue() throws ValidationException
    {
        String text = ((TextField)getControl()).getText();
        // Only in edit mode does non-blank text that fails to parse raise INVALID_NUMBER, and that
        // check runs before the base checks.
        if (isEditMode() && text != null && text.trim().length() > 0 && getControlValue() == null) {
            throw new ValidationException(new Message("INVALID_NUMBER"));
        }
        super.validateValue();
    }
}
