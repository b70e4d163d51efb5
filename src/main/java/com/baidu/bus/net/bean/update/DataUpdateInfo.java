/*
 * Plain holder of update package metadata: description, download path, engine version, size,
 * version code and MD5.
 */
package com.baidu.bus.net.bean.update;

public class DataUpdateInfo {

    public String description; // 升级描述

    public String downloadPath; // 升级文件下载地址

    public int engineVersion; // 新版本的引擎版本

    public long size; // 更新升级包的大小

    public long versionCode; // 升级版本号

    public String MD5;
}
