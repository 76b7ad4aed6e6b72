/*
 * Declares a class with no fields, constructors or methods, so it holds no state.
 */
package com.garvefen.mobiyy.db;

public class DbManager {
}
