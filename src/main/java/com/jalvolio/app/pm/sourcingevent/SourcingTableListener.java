/*
 * Implements the five table listener callbacks shown as empty methods, so registering this
 * listener makes no table event, selection change or new object do anything.
 */
package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

public class SourcingTableListener implements BaseTableListener {

  @Override
  public void actionPerformed(BaseTableEvent e) {}

  @Override
  public void newObjectCreated(Persistent object) {}

  @Override
  public void selectionChanged(BaseTableEvent e) {}

  @Override
  public void tableChanged(BaseTableEvent e) {}

  @Override
  public void tableStyleChanged(BaseTableEvent e) {

  }

}
