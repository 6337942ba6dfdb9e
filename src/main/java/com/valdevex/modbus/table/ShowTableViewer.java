/*
 * Receiver that accepts a table provider through its one setData method.
 */
package com.valdevex.modbus.table;

public interface ShowTableViewer {
  
  public void setData(BaseTableViewerProvider viewerProvider) throws Exception;

}
