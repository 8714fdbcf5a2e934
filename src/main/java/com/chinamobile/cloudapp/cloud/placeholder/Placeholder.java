/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.chinamobile.cloudapp.cloud.placeholder;

public class Placeholder {

}
