/*
 * Contract for config sources: supply the properties and a name for their source.
 */
package wfc.service.config;

import java.util.Properties;

/**
 * 配置帮助抽象类
 * 获取配置信息的方式由子类完成实现
 */
public abstract class ConfigHelper
{
    protected abstract String getConfigName();
    protected abstract Properties getConfig();
}
