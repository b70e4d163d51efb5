/*
 * ORMLite row in global.db holding one local path, keyed by a generated id.
 */
package com.baidu.bus.db.bean;

import com.j256.ormlite.field.DatabaseField;

public class GarbageRecord {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String localPath;

}
