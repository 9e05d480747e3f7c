/*
 * Logging settings: overall, BIF and SLM switches, plus application, instance and node ids.
 */
package com.brarerix.ifsa.logpi.api;

public interface LogPIConfig
{
    public boolean enable();
    public boolean enableBIF();
    public boolean enableSLM();
	public String getApplicationInstanceId();
	public String getNodeId();
	public String getApplicationId();
}
