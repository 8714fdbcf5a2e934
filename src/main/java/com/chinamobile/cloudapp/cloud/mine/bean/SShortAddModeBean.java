package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * outData of the order reply (sShortAddMode); the result itself is MainSShortAddModeBean's
 * resCode and resMsg.
 */
public class SShortAddModeBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
