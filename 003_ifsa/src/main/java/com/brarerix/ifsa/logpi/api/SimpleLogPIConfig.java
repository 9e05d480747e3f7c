/*
 * Serializable value holder for LogPIConfig: the constructor fills every field, and each getter
 * returns its field unchanged.
 */
package com.brarerix.ifsa.logpi.api;

import java.io.Serializable;

public class SimpleLogPIConfig implements LogPIConfig, Serializable
{
    boolean global = false;
    boolean bif = false;
    boolean slm = false;
    String applicationInstanceId;
    String applicationId;
    String nodeId;

    /**
     * Arguments come in the order global, bif, slm, instance id, node id, application id. The last
     * two do not follow the field declaration order, so callers must match positions.
     */
    public SimpleLogPIConfig(
        boolean global,
        boolean bif,
        boolean slm,
        String appInstId,
        String nodeId,
        String applicationId)
    {
        this.global = global;
        this.bif = bif;
        this.slm = slm;
        this.applicationInstanceId = appInstId;
        this.applicationId = applicationId;
        this.nodeId = nodeId;
    }

    public boolean enable()
    {
        return global;
    }

    public boolean enableBIF()
    {
        return bif;
    }

    public boolean enableSLM()
    {
        return slm;
    }

	/**
	 * Leaves out applicationId. LogPIFactory.init prints this text at info level.
	 */
	public String toString()
	{
		return "global = " + global
		 + ", slm = " + slm
		 + " , bif = " + bif
		 + ", applicationInstanceId " + applicationInstanceId
		 + ", nodeId " +nodeId;
	}
	
	public String getApplicationInstanceId()
	{
		return applicationInstanceId;
	}
	
	public String getNodeId()
	{
		return nodeId;
	}

	public String getApplicationId()
	{
		return applicationId;
	}
}
