package com.jalvolio.app.mdm.util;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.jdbc.SequenceTableSequenceGenerator;
import com.jalvolio.model.Region;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;

/**
 * Simple IdentifierGenerator that make the vsm id from the values defined in the properties file.
 *
 */
public class SimpleIdentifierGenerator extends SequenceTableSequenceGenerator implements IdentifierGenerator
{

    /**
     * Creates a SequenceTableSequenceGenerator based on the name specified.
     * 
     * @param name The name of the Sequence for this generator.
     */
    public SimpleIdentifierGenerator(String name)
    {
        super(name);
    }

    /**
     * Get the name of the Sequence this generator belongs to.
     *
     * @return the name of the Sequence
     */
    @Override
    public String getName()
    {
        return getSequenceName();
    }

    /**
     * Get the next Sequence value as a String, with the configured prefix and optional zero padding.
     *
     * @return the next Sequence value as a String
     * @throws RMException if the next Sequence value cannot be obtained.
     */
    @Override
    public String generate() throws RMException
    {
        String name = getName();
        String prefix;

        // The prefix is chosen by matching the sequence name to the simple name of Category,
        // Region or Supplier. Any other sequence gets no prefix.
        if(Category.DEFINITION.getSimpleName().equals(name))
        {
            prefix = GatewayProperties.getVSMIdCategoryPrefix();
        }
        else if(Region.DEFINITION.getSimpleName().equals(name))
        {
            prefix = GatewayProperties.getVSMIdRegionPrefix();
        }
        else if(Supplier.DEFINITION.getSimpleName().equals(name))
        {
            prefix = GatewayProperties.getVSMIdSupplierPrefix();
        }
        else
        {
            prefix = "";
        }

        // Each call consumes a new sequence value.
        String genId = Long.toString(getNextSequence());

        int size = GatewayProperties.getVSMIdLength();
        // Padding counts only the digits and excludes the prefix. For example, a length of 6 and a
        // value of 42 give four zeros: prefix + "000042". A longer value makes this negative, so
        // no zeros are added, and the value is never truncated.
        int paddingSize = size - genId.length();

        StringBuffer formattedId = new StringBuffer();

        formattedId.append(prefix);

        if(GatewayProperties.getVSMIdEnablePadding())
        {
            for (int ii = 0; ii < paddingSize; ii++)
            {
                formattedId.append("0");    // pad the front for formatting
            }
        }

        formattedId.append(genId);
        return formattedId.toString();
    }
}
