/*
 * Base for table providers; init stores the ScreenService that subclasses use in refreshData.
 */
package com.valdevex.modbus.table;

import com.valdevex.modbus.service.ScreenService;

public abstract class BaseTableViewerProvider {

  protected ScreenService screenService;

  public abstract void refreshData(Object data) throws Exception;

  /**
   * Must run before clearData or a subclass's refreshData, since screenService is null until it is
   * set here.
   */
  public void init(ScreenService screenService) throws Exception {
    this.screenService = screenService;
  }

  public void clearData() throws Exception {
    screenService.clearTableData(true);
  }
}
