package com.pelrazo.hq.common.server.mbean;

/**
 * Standard JMX MBean interface, so the implementing class must be named ProductConfigService.
 */
public interface ProductConfigServiceMBean {

    public void start();
}
