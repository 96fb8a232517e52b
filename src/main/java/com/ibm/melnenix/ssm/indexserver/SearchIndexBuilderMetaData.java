package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * Internal class in the SearchIndexBuilder class-loading chain.
 * Holds meta-data to be used when class-loading an individual SearchIndexBuilder
 * implementation instance.
 *
 */
class SearchIndexBuilderMetaData {

    /**
     * The associated business object definition.
     */
    BusinessObjectDefinition <? extends Persistent>     _bod;

    /**
     * The Java class of the associated SearchIndexBuilder implementation.
     */
    Class<? extends SearchIndexBuilder> _indexerClass;

    /**
     * The search type (usually one of the "standard" values, but may be custom);
     */
    String                              _type;

    /**
     * Flag to indicate if the search index builder implementation should always
     * be enabled or not.
     */
    boolean                             _enableAlways;

    /**
     * Flag to toggle on and off indexing.
     */
    boolean                             _indexEnabled;

    /**
     * Flag to indicate if index contains data from PGM or not.
     */
    boolean                             _isPGMIndex;

    /**
     * Create a new instance.
     *
     * @param bod The associated business object definition.
     * @param indexerClass The associated Java class.
     * @param type The associated type.
     * @param enableAlways A flag to indicate if the implementation should be enabled or not.
     * @param pgmApp A flag to indicate if indexes should contain PGM data or not
     */
    public SearchIndexBuilderMetaData (
        BusinessObjectDefinition <? extends Persistent> bod,
        Class<? extends SearchIndexBuilder> indexerClass,
        String type,
        boolean enableAlways,
        boolean pgmApp ) {

        // Indexing starts disabled for every instance and is only turned on through
        // setIndexEnabled.
        _indexEnabled = false;
        _bod = bod;
        _indexerClass = indexerClass;
        _enableAlways = enableAlways;
        _type = type;
        _isPGMIndex = pgmApp;
        // The type is also written onto the business object definition, so bod must not be null or
        // construction fails with a NullPointerException.
        _bod.setSearchType(_type);
    }

    /**
     * Get the flag that indicates if the implementation is enabled.
     *
     * @return Returns true if the implementation is enabled.
     */
    public boolean isEnabled () {
        // This returns the enableAlways flag, not the indexing toggle; the two flags are
        // independent and isIndexEnabled reports the other one.
        return _enableAlways;
    }

    /**
     * Get the flag that indicates if the implementation is for a PGM index
     *
     * @return Returns true if the implementation is for PGM
     */
    public boolean isPGMIndex () {
        return _isPGMIndex;
    }

    /**
     * Get the associated index builder implementation class.
     * 
     * @return Returns the index builder implementation class.
     */    
    public Class<? extends SearchIndexBuilder> getIndexBuilderClass () {
        return _indexerClass;
    }

    /**
     * Get the associated business object definition.
     * 
     * @return Returns the associated business object definition.
     */
    public BusinessObjectDefinition <? extends Persistent> getBusinessDefinition () {
        return _bod;
    }

    /**
     * Get the associated type of this index builder instance. This must be one of
     * the standard type values (or in the future could be a customer dependent "custom" value)
     *
     * @return Returns one of the standard type values. These are assigned to the "type" field
     * in the Solr document we create.
     */
    public String getType () {
        return _type;
    }

    /**
     * A flag to indicate if indexing is enabled or not for this document type
     *
     * @return Returns true if indexing is enabled (regardless of the enableAlways flag).
     */
    public boolean isIndexEnabled () {
        // Set only by the constructor (false) and setIndexEnabled, never from enableAlways.
        return _indexEnabled;
    }

    /**
     * A flag to indicate if indexing is enabled or not for this document type.
     *
     * @param indexEnabled A flag, if true indicates that indexing is enabled.
     */
    public void setIndexEnabled (boolean indexEnabled) {
        _indexEnabled = indexEnabled;
    }

}
