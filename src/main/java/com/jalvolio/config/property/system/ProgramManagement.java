/*
 * Registers the suite application named PGM. Unlike the other applications here, its data-source
 * object creation does nothing.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.MessagePGM;

public class ProgramManagement extends SuiteApplicationDefinition
{

  public static final String NAME = "PGM";

  ProgramManagement()
  {

    super(NAME, MessagePGM.PROGRAM_MANAGEMENT, true, true);
  }

  @Override
  protected void createDataSourceObjects(long dsId, String aaId)
  {
  }

}
