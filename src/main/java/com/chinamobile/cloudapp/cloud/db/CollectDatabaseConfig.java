/*
 * Holds the collect database's file name and schema version as shared constants.
 */
package com.chinamobile.cloudapp.cloud.db;

public class CollectDatabaseConfig {
    public static final int DB_VERSION = 3;
    public static final String DB_NAME = "cloud_collect.db";

}
