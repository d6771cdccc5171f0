/*
 * Empty marker letting class rows and description rows share one list.
 */
package com.ixmevel.asicsstudio.classList;

public interface CellModel {

}
