package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSourceRuleConditionExpressionControl extends ExtendedExpressionTableControl
{
	private static final long serialVersionUID = 1L;

	/*
	 * The operator for the following attributes could not be "=" or "!=".
	 */
	private static List<Attribute> s_validateAttributes = new ArrayList<Attribute>(Arrays.asList (
			Supplier.LEGAL_ADDRESS,
			Supplier.POBOX_ADDRESS,
			Supplier.PRIMARY_CONTACT,
			Supplier.PRIMARY_PHONE_NUMBER,
			Supplier.PRIMARY_FAX_NUMBER));
	
	public DataSourceRuleConditionExpressionControl(BusinessObjectDefinition<? extends Persistent> bod, AttributeSelectionMode mode)
	{
		super(bod, mode);
		
		// create the search control for the legal address attribute
		ExpressionEditor ee = getTable();
		// Only the legal address gets a search control here. The other restricted attributes do
		// not.
		ee.createSearchControl(Supplier.LEGAL_ADDRESS);
	} // end of c-tor

	/**
	 * Rows are checked in order, and the first restricted attribute using equal or not-equal
	 * throws. Later rows are not checked, and an empty table passes.
	 */
	public void validateControls()
		throws ValidationException
	{
		// make sure the operator in those listed special entries in the table is not equal to "=" or "!=", otherwise, throw ValidationException
		ExpressionEditor ee = getTable();
		int numRows = ee.getRowCount();
		for (int i = 0; i < numRows; i++) {
			SubExpressionTableRow row = ee.getRow(i);
			Object attribute = row.getAttribute();
			Object operator = row.getOperatorCellEditor().getValue();
			// The contains check uses equals, so the row attribute has to be one of the listed
			// Supplier constants.
			if (s_validateAttributes.contains(attribute) && (Operator.EQUAL_TO.equals(operator) || Operator.NOT_EQUAL_TO.equals(operator))) {
				throw new ValidationException(MessageVSM.DATASOURCE_RULE_CONDITION_OPERATOR_NOT_SUPPORTED.args(operator, attribute));
			}
		} // end of for loop
	} // end of validateControls()
} // end of DataSourceRuleConditionExpressionControl class
