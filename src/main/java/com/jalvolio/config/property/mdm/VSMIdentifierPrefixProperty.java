/*
 * Abstract base for the category, region and supplier prefix properties. Subclasses supply the
 * key, label, description and default, while category and group are fixed here. validate lets null
 * through and otherwise requires the value's text to be one or more ASCII letters or digits.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class VSMIdentifierPrefixProperty extends PropertyDefinition
{
  public VSMIdentifierPrefixProperty( String propertyName,
                                      Message label, 
                                      Message description,
                                      String defaultValue )
  {
    super(propertyName, defaultValue);
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup( MessageVSM.VSM_ID_GENERATOR_PREFERENCES );
    setLabel( label );
    setDescription( description );
  }
  
  /**
   * This override does not call super.validate, so the alphanumeric rule below is the only check
   * applied, and a null value passes.
   */
  @Override
  public synchronized void validate( Object proposedValue ) throws ValidationException
  {
    if( proposedValue != null ) {
      String vsmPrefix = proposedValue.toString();
      
      checkAlphaNumericVSMPrefix(vsmPrefix);
    }
  }
  
  private static void checkAlphaNumericVSMPrefix( String prefix) throws ValidationException {
    
    // The + rejects an empty string and the anchors make find test the whole text: "AB1" passes,
    // while "A-1", "A B" and accented letters fail.
    Pattern alphaNumericPattern = Pattern.compile("^[A-Za-z0-9]+$");
    Matcher alphaNumericMatcher = alphaNumericPattern.matcher(prefix);
    boolean isalphaNumeric = alphaNumericMatcher.find();
    
    if(!isalphaNumeric){
        throw new ValidationException( MessageVSM.VSM_ID_PREFIX_VALIDATION_ALPHANUMERIC );
    }
      
  }
  
}
