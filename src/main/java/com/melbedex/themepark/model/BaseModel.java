/*
 * Empty model class with only a public no-argument constructor.
 */
package com.melbedex.themepark.model;

public class BaseModel {

    public BaseModel() {
    }
}
