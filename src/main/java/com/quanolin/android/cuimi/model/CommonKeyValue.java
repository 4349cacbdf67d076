/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.quanolin.android.cuimi.model;

public class CommonKeyValue {
}
