package com.chinamobile.cloudapp.cloud.engine.net;

/**
 * 返回值"data"的数据类型: a JSON array parsed into a list, or a JSON object parsed into one model.
 */
public enum ReturnDataClassTypeEnum {
    list, object
}
