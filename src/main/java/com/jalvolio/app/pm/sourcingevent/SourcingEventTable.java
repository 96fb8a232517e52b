/*
 * Read-only table of sourcing events with six columns and no insert or delete actions. A nested
 * cell provider replaces the stored type and style numbers with translated display text looked up
 * in reference data. Sorting re-queries through SourcingEventHelper using the clicked column's
 * name, a direction that flips on every call, and the criteria map from setSortCriteria. The
 * result then replaces, clears or leaves the rows, and failures are shown in dialogs.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * This table class is used to display, sort sourcing events
 * 
 */
public class SourcingEventTable extends BaseTable {
  /**
   * A single direction is shared by all columns and is flipped before each query, so the first
   * sort asks for DESCENDING, the next ASCENDING, and so on, even when the column changes.
   */
  private SortDirection sortDirection = SortDirection.ASCENDING;
  /**
   * Starts empty and is replaced, not merged, by setSortCriteria; it is handed to the helper with
   * every sort request.
   */
  private Map<String, String> _sortCriteria;

  public SourcingEventTable() {
    super(SourcingEvent.DEFINITION);
    _sortCriteria = new HashMap<String, String>();
    addColumn(SourcingEvent.NAME);
    addColumn(SourcingEvent.CODE);
    addColumn(SourcingEvent.TYPE);
    addColumn(SourcingEvent.EVENT_STYLE);
    addColumn(SourcingEvent.MAIN_CATEGORY);
    addColumn(SourcingEvent.BUSINESS_UNIT);
    /**
     * setting hyperlinks as false for the cells in following columns
     */
    getColumn(SourcingEvent.MAIN_CATEGORY).setHyperlink(false);
    getColumn(SourcingEvent.BUSINESS_UNIT).setHyperlink(false);

    removeInsertAction();
    removeDeleteAction();

    setCellProvider(new SourcingEventTableCellProvider(this));

  }

  /**
   * This is a cell renderer class extending DefaultTableCellProvider, and in this class we override
   * {@link DefaultTableCellProvider#createTableCell(BaseTable, int, Attribute)} method to render columns
   * in the table as required.
   * 
   */

  private final class SourcingEventTableCellProvider extends DefaultTableCellProvider {
    private SourcingEventTableCellProvider(BaseTable table) {
      super(table);
    }

    @Override
    public Component createTableCell(BaseTable table, int row, Attribute attribute) {
      Component cell = super.createTableCell(table, row, attribute);

      // Only TableCell components get their text replaced; any other component is returned exactly
      // as the default provider built it.
      if (cell instanceof TableCell) {
        SourcingEvent event = (SourcingEvent) table.getObject(row);
        if (attribute == SourcingEvent.TYPE) {
          // The type number is matched against the TYPE reference map; when no key matches, the
          // lookup yields the NONE message text, which is then translated.
          Message type = new Message(SourcingEventType.getEventTypeDisplayFromIntKey(event.getType()));
          ((TableCell) cell).setText(type.getTranslatedText());
        } else if (attribute == SourcingEvent.EVENT_STYLE) {
          // A missing style shows the translated NONE text instead of a reference lookup.
          if (event.getEventStyle() != null) {
            Message style = new Message(SourcingEventStyle.toDisplayFromIntKey(event.getEventStyle()));
            ((TableCell) cell).setText(style.getTranslatedText());
          } else {
            ((TableCell) cell).setText(Message.NONE.getTranslatedText());
          }
        }
      }
      return cell;

    }
  }

  /**
   * This method sorts the Sourcing Events based on the column and sort-style selected from the UI.
   * 
   * @param attribute
   */
  public void sort(Attribute attribute) {
    if (attribute != null) {
      if (this.sortDirection.equals(SortDirection.DESCENDING)) {
        this.sortDirection = SortDirection.ASCENDING;
      } else {
        this.sortDirection = SortDirection.DESCENDING;
      }

      try {
        DefaultObjectList<SourcingEvent> sourcingEvents =
            SourcingEventHelper.getInstance().sortSourcingEvents(attribute.getName(), sortDirection,
                _sortCriteria);
        // A null list is treated as the sourcing application not running; an empty list clears the
        // rows with reset, and a non-empty one replaces them.
        if (sourcingEvents != null) {
          if (sourcingEvents.size() == 0) {
            this.reset();
          }
          if (sourcingEvents.size() > 0) {

            this.setObjects(sourcingEvents);
          }
        } else {
          MessageDialog messageDialog =
              new MessageDialog(MessagePGM.SOURCING_EVENT_SEARCH,
                  MessagePGM.SOURCING_APPLICATION_IS_NOT_RUNNING, Buttons.OK);
          messageDialog.setVisible(true);

        }

      } catch (RMException e) {
        // The exception's message is passed as the argument of the localized error text.
        MessageDialog messageDialog =
            new MessageDialog(Message.ERROR, MessagePGM.SOURCING_SEARCH_SERVICES_EXCEPTION
                .args(new Object[] {e.getMessage()}), Buttons.OK);
        messageDialog.setVisible(true);
      }
    }
  }

  /**
   * The map is stored as given, not copied, and the next sort call uses it.
   */
  public void setSortCriteria(Map<String, String> sortCriteria) {
    _sortCriteria = sortCriteria;

  }
}
