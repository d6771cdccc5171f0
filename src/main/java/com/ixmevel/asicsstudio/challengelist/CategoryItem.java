package com.ixmevel.asicsstudio.challengelist;

/**
 * Item displayed in a category carousel.
 */
public interface CategoryItem {}
