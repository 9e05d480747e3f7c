/*
 * Creates one LogPIJMS lazily from the config stored by init and reuses it afterwards.
 */
package com.brarerix.ifsa.logpi;

import com.brarerix.ifsa.logpi.api.LogPI;
import com.brarerix.ifsa.logpi.api.LogPIConfig;
import com.brarerix.ifsa.logpi.api.LogPIFactory;

import org.apache.log4j.Logger;

/**
 * The Class LogPIFactoryJMS.
 */
public class LogPIFactoryJMS extends LogPIFactory{
  private static final Logger LOG = Logger.getLogger(LogPIFactoryJMS.class);
  private LogPI logPI;
  private LogPIConfig config;

  protected LogPI getLogPIInstance() {
    // init must run before the first call; later init calls don't change the cached instance.
    if(logPI == null)
      logPI = new LogPIJMS(config);
    return logPI;
  }

  public void init(LogPIConfig config) {
    this.config = config;
  }

}
