/*
 * Defines the results table for the RFx information field search. It has five columns in the order
 * the search dialog fills each row, single-row selection, and paging with the default page size
 * preference, with the action bar, options and search controls hidden.
 */
package com.jalvolio.app.pm.sourcingevent.customAttrs.ui;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

public class RfxInfoFieldTable extends BaseTable {
    
    public RfxInfoFieldTable() {                                         
        addColumn(Message.NAME.getTranslatedText(), true);                     
        addColumn(MessagePGM.DEFAULT_NAME.getTranslatedText());                  
        addColumn(MessageVSM.CODE.getTranslatedText());                            
        addColumn(Message.TYPE.getTranslatedText());
        addColumn(Message.DESCRIPTION_0.getTranslatedText());        

        setMode(TableMode.EXPLORER);
        setActionBarVisible(false);
        setOptionsVisible(false);
        setSearchVisible(false);
        setAdvanceSearchLinkVisible(false);
        // Single selection matches the dialog, which reads only one selected row.
        setMultiSelectMode(false);
        setSelectable(true);
        setPagingBarVisible(true);
        setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
    }

}
