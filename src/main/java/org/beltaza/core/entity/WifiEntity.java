/*
 * Four public String fields with no accessors, read and written directly.
 */
package org.beltaza.core.entity;

public class WifiEntity {

    public String name;
    public String pwd;
    public String opendoor;
    public String activationdoor;
}
