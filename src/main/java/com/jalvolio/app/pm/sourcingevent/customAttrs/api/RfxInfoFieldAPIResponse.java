package com.jalvolio.app.pm.sourcingevent.customAttrs.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the sourcing application's RFx information field API: the fields found, under
 * "data". Read from JSON by Jackson (unknown properties are ignored by the caller).
 */
public class RfxInfoFieldAPIResponse {

    private List<RfxInfoField> data = new ArrayList<RfxInfoField>();

    public List<RfxInfoField> getData() {
        return data;
    }

    public void setData(List<RfxInfoField> data) {
        this.data = data;
    }
}
