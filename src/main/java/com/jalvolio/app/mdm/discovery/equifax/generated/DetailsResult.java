package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Answer of the details operation.
 * Read from the service's response; the stub fills the fields from the XML elements of the same names.
 */
public class DetailsResult {

    private Detail _DetailsResult;

    public DetailsResult() {
    }

    public Detail getDetailsResult() {
        return _DetailsResult;
    }
}
