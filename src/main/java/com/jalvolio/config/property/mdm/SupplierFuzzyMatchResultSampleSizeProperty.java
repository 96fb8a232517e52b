/*
 * Defines the configuration property for the supplier fuzzy-match result sample size. It is stored
 * as text with default "100" and sits in the same category and group as the other supplier
 * matching settings. validate runs the parent check first, then rejects null or empty input and
 * anything that is not a whole number from 1 to 1000.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;

public class SupplierFuzzyMatchResultSampleSizeProperty extends PropertyDefinition
{
  public SupplierFuzzyMatchResultSampleSizeProperty()
  {
    super("LOTS.mdm.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE", "100");
    setCategory( MessageVSM.VIRTUAL_SUPPLIER_MASTER );
    setGroup(MessageVSM.DEFAULT_MATCHING_ALGORITHM.args(Supplier.DEFINITION.getName()).append(" - ").append( Supplier.DEFINITION.getName() ));
    setLabel( MessageVSM.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE );
    setDescription( MessageVSM.SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE_DESCRIPTION.args( Supplier.DEFINITION.getPlural() ));
  }
  
  @Override
  public synchronized void validate( Object proposedValue ) throws ValidationException
  {
    super.validate( proposedValue );
    // Any object is judged by its toString text, so an empty string takes the else branch and
    // fails with PLEASE_ENTER_A_VALUE, just like null.
    if( proposedValue != null && proposedValue.toString().length() > 0 ) {  
      String sampleSize = proposedValue.toString();
      
      checkNumericSampleSize(sampleSize);
    }
    else{
    	throw new ValidationException( Message.PLEASE_ENTER_A_VALUE );
    }
  }
 
 
  private static void checkNumericSampleSize( String size) throws ValidationException
  {
    try{
      // Integer.valueOf does not trim, so " 5", "5.0" and values beyond int range all throw
      // NumberFormatException and become NON_NUMERIC.
      Integer sampleSize = Integer.valueOf(size);
      
      // The range is inclusive at the top and exclusive at zero: "0" and "1001" fail, while "1"
      // and "1000" pass.
      if( sampleSize <= 0 || sampleSize > 1000  ){
        throw new ValidationException( MessageVSM.SUPPLIER_FUZZY_MATCH_RESULT_VALUE );
      }
    }
    catch (NumberFormatException e){
      throw new ValidationException( MessageVSM.NON_NUMERIC );
    }
  }
  
  
}
