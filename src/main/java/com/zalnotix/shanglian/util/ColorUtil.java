package com.zalnotix.shanglian.util;

/**
 * @Description 颜色工具类；ShangLianBaoAdapter只创建实例，不调用其方法
 */
public class ColorUtil {
}
