package com.pelrazo.hq.ha.server.mbean;

/**
 * Standard JMX MBean interface, so the implementing class must be named HAService.
 */
public interface HAServiceMBean {

	public void startSingleton();

	public void stopSingleton(String nodeName); 
}
