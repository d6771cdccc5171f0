package com.ixmevel.asicsstudio.challengelist;

/**
 * Model for class categories.
 */
public interface CategoriesModel {}
